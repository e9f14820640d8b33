/*
 * Helpers around the shared SoundQueue, plus a thread factory. tryDispatch appends a sound when
 * the sound effect level is non-zero and fewer than 50 sounds are queued. shiftEntries deletes one
 * queued sound by sliding the parallel SoundQueue arrays down, and both methods read the same
 * SoundQueue.soundCount. The rest count archive entries, look up a Sized by id, store four values
 * into MidiManager and call fill on an engine's two sound players, while all five thread methods
 * return an unstarted thread with the same fixed name. In tryDispatch, shiftEntries, countMatches
 * and findById a check argument off its expected value raises IllegalStateException, and methods
 * with a try block rethrow runtime failures through ErrorWrapper.wrap with a short tag.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

final class AnimLoadThreadFactory implements ThreadFactory {

    public static final int BUFFER_SIZE = 2048;
    static final int BLOCK_SIZE = 256;
    static final int DEFAULT_FLAG = 1;
    /**
     * ScrollbarRenderer.buildArgs steps this down by a fixed amount before each pop and multiplies
     * it by a constant to get the ScriptState.objectStack index, so it is not used there as a
     * plain count.
     */
    static int counter;

    /**
     * Does nothing while the sound effect level is zero. Otherwise check must equal 84524813. A
     * zero volume or a queue of 50 or more drops the sound, and anything else is queued with -1 as
     * the first argument and zeros in the four slots after soundId, carrying volume and delay.
     */
    static void tryDispatch(int soundId, int volume, int delay, int check) {
        try {
            if (ItemCategory.displayCache.getSoundEffectLevel(-393852336) != 0) {
                IllegalStateException error;
                if (check == 84524813) {
                    if (volume == 0 || SoundQueue.soundCount * -1562287111 >= 50) {
                        return;
                    }

                    if (check == 84524813) {
                        Projector.enqueue(-1, soundId, 0, 0, 0, 0, volume, delay, false, 1549729269);
                        return;
                    }

                    error = new IllegalStateException();
                } else {
                    error = new IllegalStateException();
                }

                throw error;
            }
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "gz.ai(" + ')');
        }
    }

    /**
     * Removes the entry at index from all eight parallel SoundQueue arrays, which must stay
     * aligned. The count is lowered first, so the loop runs to the new count and reading i + 1
     * stays within the old entries. With count 3 and index 0, the new count is 2, slot 0 takes
     * slot 1 and slot 1 takes slot 2, leaving stale data in slot 2. With index at or past the new
     * count nothing moves, yet the count still drops.
     */
    static void shiftEntries(int index, int check) {
        try {
            SoundQueue.soundCount -= -1454248375;
            client.onSoundQueued(-1);

            for(int i = index; i < SoundQueue.soundCount * -1562287111; ++i) {
                if (check != 151652605) {
                    throw new IllegalStateException();
                }

                SoundQueue.soundIds[i] = SoundQueue.soundIds[i + 1];
                SoundQueue.soundObjects[i] = SoundQueue.soundObjects[i + 1];
                SoundQueue.soundPositions[i] = SoundQueue.soundPositions[i + 1];
                SoundQueue.soundDelays[i] = SoundQueue.soundDelays[i + 1];
                SoundQueue.soundRadii[i] = SoundQueue.soundRadii[i + 1];
                SoundQueue.soundRanges[i] = SoundQueue.soundRanges[i + 1];
                SoundQueue.soundVolumes[i] = SoundQueue.soundVolumes[i + 1];
                SoundQueue.soundLooping[i] = SoundQueue.soundLooping[i + 1];
            }

        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "gz.an(" + ')');
        }
    }

    /**
     * Starts from the lengths of AssetLists.requiredEntries and extraEntries, then adds one for
     * each optional entry the archive resolves to a group id other than -1. For example, 3
     * required, 2 extra and 1 of 4 optional found gives 6. check must exceed -1449240215 once the
     * loop runs.
     */
    static int countMatches(Archive archive, int check) {
        try {
            int total = AssetLists.requiredEntries.length + AssetLists.extraEntries.length;
            String[] optionalEntries = AssetLists.optionalEntries;

            for(int i = 0; i < optionalEntries.length; ++i) {
                if (check <= -1449240215) {
                    throw new IllegalStateException();
                }

                boolean found = archive.getGroupId(optionalEntries[i], (byte) -74) != -1;
                if (found) {
                    if (check <= -1449240215) {
                        throw new IllegalStateException();
                    }

                    ++total;
                }
            }

            return total;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "gz.ap(" + ')');
        }
    }

    /**
     * Linear scan that returns the first option whose valueAByte equals id, or null when none
     * match or the array is empty. check must be 1 once any element is visited.
     */
    public static Sized findById(Sized[] options, int id, byte check) {
        try {
            Sized[] candidates = options;

            for(int i = 0; i < candidates.length; ++i) {
                if (check != 1) {
                    throw new IllegalStateException();
                }

                Sized option = candidates[i];
                if (id == option.valueAByte((byte) 37)) {
                    if (check != 1) {
                        throw new IllegalStateException();
                    }

                    return option;
                }
            }

            return null;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "gz.ap(" + ')');
        }
    }

    /**
     * Each argument is stored multiplied by its own fixed constant rather than as given, and check
     * is not read.
     */
    static void setAnimParams(int startTick, int endTick, int pitch, int duration, byte check) {
        try {
            MidiManager.originX = startTick * -1908901447;
            MidiManager.originY = endTick * 213656777;
            MidiManager.extentX = pitch * -1588644415;
            MidiManager.extentY = duration * 952045057;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "gz.ar(" + ')');
        }
    }

    /**
     * A null engine is ignored and null slots are skipped. The first failing fill is logged
     * through ErrorLogger.logClientError and ends the loop, so if slot 0 throws, slot 1 is not
     * filled.
     */
    public static void closeSlots(SoundEngine engine) {
        if(engine == null) {
            return;
        } else {
            for(int i = 0; i < 2; ++i) {
                try {
                    if(engine.soundPlayers[i] != null) {
                        engine.soundPlayers[i].fill(-855755305);
                    }
                } catch (Exception exception) {
                    ErrorLogger.logClientError((String)null, exception, (byte) 74);
                    break;
                }
            }
        }
    }

    /**
     * A given factory builds the thread through makeThread, and with null the same kind of thread
     * is built here. Neither path starts it, so the caller must call start().
     */
    public static Thread createThreadOrDefault(AnimLoadThreadFactory factory, Runnable runnable) {
        return factory != null?factory.makeThread(runnable):new Thread(runnable, "OSRS Maya Anim Load");
    }

    /**
     * Only constructs the thread; nothing here starts it.
     */
    public Thread startThread(Runnable runnable) {
        return new Thread(runnable, "OSRS Maya Anim Load");
    }

    public Thread spawnThread(Runnable runnable) {
        return new Thread(runnable, "OSRS Maya Anim Load");
    }

    public Thread makeThread(Runnable runnable) {
        return new Thread(runnable, "OSRS Maya Anim Load");
    }

    /**
     * ThreadFactory entry point; any runtime failure while constructing the thread is rethrown
     * through ErrorWrapper.wrap.
     */
    @Override
    public Thread newThread(Runnable runnable) {
        try {
            return new Thread(runnable, "OSRS Maya Anim Load");
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "gz.newThread(" + ')');
        }
    }

}
