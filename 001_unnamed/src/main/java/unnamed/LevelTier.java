/*
 * Holds five LevelTier constants, a bit-length routine and two audio hooks. log2 finds how many
 * bits a value needs by testing shift widths of 16, 8, 4, 2 and 1 in turn. spawnWeightedEffect
 * picks one sound effect for an animation frame, by weighted random choice when there are several,
 * checks the matching volume setting and queues it through Projector.enqueue. It uses the same
 * 50-entry cap on SoundQueue.soundCount as AnimLoadThreadFactory.tryDispatch. refreshFrame
 * re-applies the music volume while tracks are queued.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class LevelTier {

    static final String APP_NAME = "scape main";
    public static final int LEVEL_COUNT = 5;
    static final LevelTier LEVEL_ZERO = new LevelTier(0);
    static final LevelTier LEVEL_ONE = new LevelTier(1);
    static final LevelTier LEVEL_TWO = new LevelTier(2);
    static final LevelTier LEVEL_THREE = new LevelTier(3);
    static final LevelTier LEVEL_FOUR = new LevelTier(4);

    /**
     * The level argument is discarded, so the five constants differ only by identity.
     */
    LevelTier(int level) {
    }

    /**
     * Returns the bit length: 1 gives 1, 8 (1000 in binary) gives 4, 255 gives 8, 256 gives 9 and
     * 0 gives 0. Any negative value gives 32, because the unsigned shifts treat its sign bit as
     * bit 31. Each step shifts out that width when the value is at least that large and adds the
     * shift to bits, and the final value + bits counts the last remaining bit. check must exceed
     * 50 for any input.
     */
    public static int log2(int value, byte check) {
        try {
            int bits;
            if (value >= 0) {
                if (check <= 50) {
                    throw new IllegalStateException();
                }

                if (value < 65536) {
                    bits = 0;
                } else {
                    if (check <= 50) {
                        throw new IllegalStateException();
                    }

                    value >>>= 16;
                    bits = 16;
                }
            } else {
                value >>>= 16;
                bits = 16;
            }

            if (value >= 256) {
                if (check <= 50) {
                    throw new IllegalStateException();
                }

                value >>>= 8;
                bits += 8;
            }

            if (value >= 16) {
                value >>>= 4;
                bits += 4;
            }

            if (value >= 4) {
                if (check <= 50) {
                    throw new IllegalStateException();
                }

                value >>>= 2;
                bits += 2;
            }

            if (value >= 1) {
                if (check <= 50) {
                    throw new IllegalStateException();
                }

                value >>>= 1;
                ++bits;
            }

            return value + bits;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "ha.aa(" + ')');
        }
    }

    /**
     * Does nothing when 50 or more sounds are queued or the sequence has no frame effects. When
     * frame is missing from frameEffects, check must equal -1728566992 for a silent return. A
     * single-effect list takes its only entry without a roll.
     */
    static void spawnWeightedEffect(WorldViewImpl region, AnimationSequence2 sequence, int frame, int x, int y, boolean isLocal, int check) {
        try {
            if (SoundQueue.soundCount * -1562287111 >= 50) {
                if (check != -1728566992) {
                    return;
                }

                return;
            }

            if (sequence.frameEffects != null) {
                if (check != -1728566992) {
                    throw new IllegalStateException();
                }

                IllegalStateException error;
                if (sequence.frameEffects.containsKey(frame)) {
                    ArrayList effects = (ArrayList)sequence.frameEffects.get(frame);
                    if (effects.isEmpty()) {
                        if (check != -1728566992) {
                            throw new IllegalStateException();
                        }

                        return;
                    }

                    // accumulates the weights while rolling, then holds the chosen position
                    int index = 0;
                    if (effects.size() > 1) {
                        if (check != -1728566992) {
                            throw new IllegalStateException();
                        }

                        // The roll is 0 to 99, and each effect covers [start, start + weight),
                        // with weights read from offsetY. With weights 30 and 70, rolls 0 to 29
                        // pick the first and 30 to 99 pick the second.
                        int roll = (int)(Math.random() * 100.0D);
                        Iterator iterator = effects.iterator();

                        int position;
                        for(position = 0; iterator.hasNext(); ++position) {
                            if (check != -1728566992) {
                                return;
                            }

                            int nextIndex = ((PositionState2)iterator.next()).offsetY * 415853017 + index;
                            if (index <= roll) {
                                if (check != -1728566992) {
                                    throw new IllegalStateException();
                                }

                                if (roll < nextIndex) {
                                    if (check != -1728566992) {
                                        throw new IllegalStateException();
                                    }
                                    break;
                                }
                            }

                            index = nextIndex;
                        }

                        // Weights totalling under 100 leave a gap. With weights 30 and 50, a roll
                        // of 80 to 99 matches nothing, position ends at the list size and no sound
                        // is queued.
                        if (position >= effects.size()) {
                            return;
                        }

                        // After the roll, index switches from the running weight total to the
                        // chosen list position.
                        index = position;
                    }

                    PositionState2 effect = (PositionState2)effects.get(index);
                    // Only the low five bits of the scaled height count here, giving 0 to 31. A
                    // non-zero range needs a non-zero area volume, and a zero range needs a
                    // non-zero sound effect level.
                    int range = effect.height * 1411426351 & 31;
                    if (range > 0) {
                        if (check != -1728566992) {
                            return;
                        }

                        if (ItemCategory.displayCache.getAreaVolume(1854878187) == 0) {
                            return;
                        }

                        if (check != -1728566992) {
                            throw new IllegalStateException();
                        }
                    }

                    if (range == 0) {
                        if (check != -1728566992) {
                            throw new IllegalStateException();
                        }

                        if (ItemCategory.displayCache.getSoundEffectLevel(198499288) == 0) {
                            if (check != -1728566992) {
                                throw new IllegalStateException();
                            }
                            return;
                        }
                    }

                    if (effect == null) {
                        if (check != -1728566992) {
                            throw new IllegalStateException();
                        }
                        return;
                    }

                    // Tests the full scaled height, not the masked range. A height whose low five
                    // bits are zero therefore passes the sound-effect-level gate above yet still
                    // takes this positioned path. Coordinates become (x - 64) >> 7, so x = 6464
                    // gives 50.
                    if (effect.height * 1411426351 != 0) {
                        Projector.enqueue(region.id * -139155621, effect.offsetX * 389269371, x - 64 >> 7, y - 64 >> 7, effect.height * 1411426351, effect.depth * 1449960993, effect.width * -1933155739, 0, sequence.mayaCompatible, 1823176216);
                        return;
                    }

                    // With zero height the sound is queued without a position, and only when
                    // isLocal is set.
                    if (check == -1728566992) {
                        if (!isLocal) {
                            if (check != -1728566992) {
                                throw new IllegalStateException();
                            }
                            return;
                        }

                        Projector.enqueue(region.id * -139155621, effect.offsetX * 389269371, 0, 0, 0, effect.depth * 1449960993, effect.width * -1933155739, 0, sequence.mayaCompatible, 1960932181);
                        return;
                    }

                    error = new IllegalStateException();
                } else {
                    if (check == -1728566992) {
                        return;
                    }

                    error = new IllegalStateException();
                }

                throw error;
            }
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "ha.ap(" + ')');
        }
    }

    /**
     * Pushes the current music volume setting to the music tracks. This does nothing while no
     * track is queued.
     */
    static void refreshFrame(int check) {
        try {
            if (!MidiManager.tracks.isEmpty()) {
                // check must be below 1341102426 whenever tracks are queued.
                if (check >= 1341102426) {
                    throw new IllegalStateException();
                }

                RegionLoader2.setSelectedIndex(ItemCategory.displayCache.getMusicVolume(), -1821477672);
            }

        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "ha.hx(" + ')');
        }
    }

}
