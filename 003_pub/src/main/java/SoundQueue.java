/*
 * Keeps a queue of up to 50 sound entries in parallel static arrays and offers static helpers that
 * check settings before passing sound requests to SoundPlayer.play. Each play method returns early
 * when the relevant settings level (sound effect or area effect) is zero, the sound id is
 * rejected, or the queue is full. addEntry appends at the current count slot, and the remove
 * methods shift every later slot down by one, so live entries always occupy indexes below count.
 * playWeightedSound picks one of several position states from a sequence's auxiliary map by a
 * weighted random roll.
 */
import java.util.ArrayList;

/**
 * Only static members are used; the constructor below throws, so no instance is ever created.
 */
public class SoundQueue {

    static final int QUEUE_CAPACITY = 50;
    static final int INVENTORY_SLOTS = 24;
    static final int ITEM_LIMIT = 56;

    /**
     * Slot i across all eight arrays describes one entry, so any add or remove must move every
     * array together or their slots drift apart.
     */
    static final SoundEffect[] entries = new SoundEffect[QUEUE_CAPACITY];
    static final int[] durations = new int[QUEUE_CAPACITY];
    static final int[] ids = new int[QUEUE_CAPACITY];
    static final int[] colors = new int[QUEUE_CAPACITY];
    static final int[] sizes = new int[QUEUE_CAPACITY];
    static final int[] volumes = new int[QUEUE_CAPACITY];
    static final int[] tags = new int[QUEUE_CAPACITY];
    static final boolean[] looping = new boolean[QUEUE_CAPACITY];
    /**
     * Stored scaled: every read multiplies by -1562287111 and every change adds or subtracts
     * -1454248375, so new code touching it must do the same.
     */
    static int count = 0;

    SoundQueue() throws Throwable {
        throw new Error();
    }

    /**
     * Looks up soundId in the sequence's auxiliary map to get a list of PositionState2, picks one
     * by weight when there are several, then checks its category against settings. Depending on
     * its height it plays either without a position (only if allowSilent) or at a position derived
     * from x and y.
     */
    static void playWeightedSound(Region region, SequenceDefinition sequence,
                                  int soundId, int x, int y, boolean allowSilent) {
        // Checked first, so a full queue skips the map lookup and the random roll.
        if (count * -1562287111 >= QUEUE_CAPACITY) {
            return;
        }

        // With no map, or no entry for this soundId, nothing plays.
        if (sequence.auxiliaryData != null && sequence.auxiliaryData.containsKey(soundId)) {
            final ArrayList posStates = (ArrayList) sequence.auxiliaryData.get(soundId);
            if (posStates.isEmpty()) {
                return;
            }

            // A one-entry list is used as is, with no roll.
            int index = 0;
            if (posStates.size() > 1) {
                // pick an entry by its weight out of a roll of 0..99
                final int r = (int) (100.0 * Math.random());
                // This local shadows the static count; here it is the lower bound of the current
                // entry's range.
                int count = 0;
                for (final PositionState2 posState : (ArrayList<PositionState2>) posStates) {
                    // Each entry owns the half-open range [count, sum). With computed weights 30
                    // and 70, rolls 0 to 29 pick the first and 30 to 99 the second.
                    final int sum = posState.offsetY * 415853017 + count;
                    if (count <= r && r < sum) {
                        break;
                    }
                    count = sum;
                    ++index;
                }

                // When the weights add up to less than 100, a roll past the last range ends with
                // index equal to the size and nothing plays; weights 30 and 40 with a roll of 85
                // give index 2.
                if (index >= posStates.size()) {
                    return;
                }
            }

            final PositionState2 selected = (PositionState2) posStates.get(index);
            // The low five bits pick the gate: a non-zero category needs the area effect level
            // switched on, a zero category needs the sound effect level.
            final int volumeCategory = selected.height * 1411426351 & 0x1F;
            if ((volumeCategory > 0 && Level2.settings.getAreaEffectLevel(1854878187) == 0)
                    || (volumeCategory == 0 && Level2.settings.getSoundEffectLevel(168578034) == 0)) {
                return;
            }

            if (selected == null) {
                return;
            }

            // A zero height plays with x, y and range all 0.
            if (selected.height * 1411426351 == 0) {
                if (!allowSilent) {
                    return;
                }
                SoundPlayer.play(region.regionId * -139155621, selected.offsetX * 389269371,
                        0, 0, 0,
                        selected.depth * 1449960993, selected.width * -1933155739,
                        0, sequence.noDelayFlag, 1632522404);
            } else {
                // Positions are rebased by 64 and divided by 128 with an arithmetic shift: x = 192
                // gives (192 - 64) >> 7 = 1, while x = 0 gives -1.
                SoundPlayer.play(region.regionId * -139155621, selected.offsetX * 389269371,
                        x - 64 >> 7, y - 64 >> 7, selected.height * 1411426351,
                        selected.depth * 1449960993, selected.width * -1933155739,
                        0, sequence.noDelayFlag, 2015261601);
            }
        }
    }

    /**
     * Returns when the sound effect level is zero, soundIdB is zero or the queue is full;
     * otherwise plays with region -1 and zero position, range and depth.
     */
    static void playSoundEffect(int soundIdA, final int soundIdB, final int volume) {
        if (Level2.settings.getSoundEffectLevel(124140027) == 0 || soundIdB == 0
                || count * -1562287111 >= QUEUE_CAPACITY) {
            return;
        }
        SoundPlayer.play(-1, soundIdA, 0, 0, 0, 0, soundIdB, volume, false, 2137194976);
    }

    /**
     * True when both are the same reference or other is null, false when only entity is null, and
     * fallback when both are distinct non-null objects.
     */
    static boolean isSameTarget(final PathedEntity entity, final PathedEntity other, final boolean fallback) {
        if (entity == other) {
            return true;
        }
        if (other == null) {
            return true;
        }
        if (entity == null) {
            return false;
        }
        return fallback;
    }

    /**
     * Same gate and call shape as playSoundEffect.
     */
    static void playSound(final int soundIdA, final int soundIdB, final int volume) {
        if (Level2.settings.getSoundEffectLevel(1561910996) == 0 || soundIdB == 0
                || count * -1562287111 >= QUEUE_CAPACITY) {
            return;
        }
        SoundPlayer.play(-1, soundIdA, 0, 0, 0, 0, soundIdB, volume, false, 1407791190);
    }

    /**
     * Removes slot idx by shifting slots idx+1 up to the old last slot down by one. With count 3
     * and idx 0, count becomes 2 and slots 1 and 2 move to 0 and 1; the old last slot is left as
     * it was until addEntry writes over it. idx must be below count before the call.
     */
    static void removeEntryShifting(int idx) {
        // The count is lowered first, so the loop stops at the new count and idx + 1 never goes
        // past the old last slot.
        count -= -1454248375;
        for (; idx < count * -1562287111; ++idx) {
            ids[idx] = ids[idx + 1];
            entries[idx] = entries[idx + 1];
            colors[idx] = colors[idx + 1];
            tags[idx] = tags[idx + 1];
            volumes[idx] = volumes[idx + 1];
            sizes[idx] = sizes[idx + 1];
            durations[idx] = durations[idx + 1];
            looping[idx] = looping[idx + 1];
        }
    }

    /**
     * Same shifting removal as removeEntryShifting.
     */
    static void removeEntry(int idx) {
        count -= -1454248375;
        for (; idx < count * -1562287111; ++idx) {
            ids[idx] = ids[idx + 1];
            entries[idx] = entries[idx + 1];
            colors[idx] = colors[idx + 1];
            tags[idx] = tags[idx + 1];
            volumes[idx] = volumes[idx + 1];
            sizes[idx] = sizes[idx + 1];
            durations[idx] = durations[idx + 1];
            looping[idx] = looping[idx + 1];
        }
    }

    /**
     * Same gate and call shape as playSoundEffect.
     */
    static void playSoundEffectAt(final int soundIdA, final int soundIdB, final int volume) {
        if (Level2.settings.getSoundEffectLevel(545138179) == 0 || soundIdB == 0
                || count * -1562287111 >= QUEUE_CAPACITY) {
            return;
        }
        SoundPlayer.play(-1, soundIdA, 0, 0, 0, 0, soundIdB, volume, false, 1297471488);
    }

    /**
     * Writes one entry into slot count and then grows count. There is no capacity check, so
     * callers must keep count below QUEUE_CAPACITY, since slot 50 would throw
     * ArrayIndexOutOfBoundsException.
     */
    static void addEntry(final int id, final int tag, final int red, final int green, final int blue,
                         final int duration, final int volume, final int size, final boolean loop) {
        ids[count * -1562287111] = id;
        entries[count * -1562287111] = null;
        // Packs the components as 0xRRGGBB: red 255, green 128 and blue 0 give 0xFF8000.
        // Components are added rather than masked, so each must stay within 0 to 255.
        colors[count * -1562287111] = (green << 8) + (red << 16) + blue;
        tags[count * -1562287111] = tag;
        volumes[count * -1562287111] = volume;
        sizes[count * -1562287111] = size;
        durations[count * -1562287111] = duration;
        looping[count * -1562287111] = loop;
        count += -1454248375;
    }

    /**
     * Same null and identity rules as isSameTarget.
     */
    static boolean isSameTargetOrNull(final PathedEntity entity, final PathedEntity other, final boolean fallback) {
        if (entity == other) {
            return true;
        }
        if (other == null) {
            return true;
        }
        if (entity == null) {
            return false;
        }
        return fallback;
    }

    /**
     * Same shifting removal, written as a while loop.
     */
    static void removeEntryAlt(int idx) {
        count -= -1454248375;
        while (idx < count * -1562287111) {
            ids[idx] = ids[idx + 1];
            entries[idx] = entries[idx + 1];
            colors[idx] = colors[idx + 1];
            tags[idx] = tags[idx + 1];
            volumes[idx] = volumes[idx + 1];
            sizes[idx] = sizes[idx + 1];
            durations[idx] = durations[idx + 1];
            looping[idx] = looping[idx + 1];
            ++idx;
        }
    }

    /**
     * Same null and identity rules as isSameTarget.
     */
    static boolean matchesTarget(final PathedEntity entity, final PathedEntity other, final boolean fallback) {
        if (entity == other) {
            return true;
        }
        if (other == null) {
            return true;
        }
        if (entity == null) {
            return false;
        }
        return fallback;
    }

    static boolean matchesTargetFlag(final PathedEntity entity, final PathedEntity other, final boolean fallback) {
        if (entity == other) {
            return true;
        }
        if (other == null) {
            return true;
        }
        if (entity == null) {
            return false;
        }
        return fallback;
    }

    /**
     * Same shifting removal as removeEntryAlt.
     */
    static void removeEntryOld(int idx) {
        count -= -1454248375;
        while (idx < count * -1562287111) {
            ids[idx] = ids[idx + 1];
            entries[idx] = entries[idx + 1];
            colors[idx] = colors[idx + 1];
            tags[idx] = tags[idx + 1];
            volumes[idx] = volumes[idx + 1];
            sizes[idx] = sizes[idx + 1];
            durations[idx] = durations[idx + 1];
            looping[idx] = looping[idx + 1];
            ++idx;
        }
    }

    static boolean matchesTargetAlt(final PathedEntity entity, final PathedEntity other, final boolean fallback) {
        if (entity == other) {
            return true;
        }
        if (other == null) {
            return true;
        }
        if (entity == null) {
            return false;
        }
        return fallback;
    }

    /**
     * Gated on the area effect level rather than the sound effect level, and rejects any soundIdB
     * of zero or below; plays in the current region held by GameState2 at the given position,
     * range and depth.
     */
    static void playPlayerSound(int sourceIndex, final int soundIdA, final int x, final int y, final int range,
                                final int depth, final int soundIdB, final int volume) {
        if (Level2.settings.getAreaEffectLevel(1854878187) == 0 || soundIdB <= 0
                || count * -1562287111 >= QUEUE_CAPACITY) {
            return;
        }
        SoundPlayer.play(GameState2.region.regionId * -139155621, soundIdA, x, y, range, depth, soundIdB, volume,
                false, 1612180364);
    }

    /**
     * Same gate and call as playPlayerSound.
     */
    static void playPlayerSoundAlt(final int sourceIndex, final int soundIdA, final int x, final int y,
                                   final int range, final int depth, final int soundIdB, final int volume) {
        if (Level2.settings.getAreaEffectLevel(1854878187) == 0 || soundIdB <= 0
                || count * -1562287111 >= QUEUE_CAPACITY) {
            return;
        }
        SoundPlayer.play(GameState2.region.regionId * -139155621, soundIdA, x, y, range, depth, soundIdB, volume,
                false, 1849642874);
    }
}
