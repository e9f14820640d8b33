/**
 * Three unrelated client routines: choosing the logo scene from mode flags, removing one element
 * from a PackedArray by shifting the tail down, and tearing down game state by closing connection
 * output, clearing client caches, requesting garbage collection and resetting counters.
 * updateLogoMode writes its result to the shared StringSplitter.helper. Each routine rethrows any
 * RuntimeException through ExceptionWrapper.wrap with its own tag.
 */
public class ClientStateHelper {
    public static final int MAX_ID = 128;
    public static final int LIMIT_FOUR = 4;
    static final int LIMIT_SEVEN = 7;
    static final int ZERO_FLAG = 0;

    static {
        Math.sqrt(8192.0);
    }

    ClientStateHelper() throws Throwable {
        throw new Error();
    }

    static void updateLogoMode(Archive2 archive, int modeFlag, int guard) {
        try {
            // Flags are tested in a fixed order and the first match wins: deadman, then seasonal,
            // then speedrunning, then the plain logo.
            if (0 != (BitFlag.BIT_536870912.getScale((byte) 31) & modeFlag)) {
                // Here a guard at or below 1816932183 throws, while in the speedrunning branch
                // such a guard just leaves StringSplitter.helper unchanged.
                if (guard <= 1816932183) {
                    throw new IllegalStateException();
                }

                StringSplitter.helper = SceneLoader.loadScene(archive, "logo_deadman_mode", "", -1163989366);
            } else if (0 != (BitFlag.BIT_1073741824.getScale((byte) 67) & modeFlag)) {
                StringSplitter.helper = SceneLoader.loadScene(archive, "logo_seasonal_mode", "", -1685914448);
            } else if (0 != (modeFlag & BitFlag.BIT_256.getScale((byte) 50))) {
                if (guard > 1816932183) {
                    StringSplitter.helper = SceneLoader.loadScene(archive, "logo_speedrunning", "", -2117460523);
                }
            } else {
                StringSplitter.helper = SceneLoader.loadScene(archive, "logo", "", -1500421335);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "or.al(" + ')');
        }
    }

    public static Object removeAtIndex(PackedArray array, int index, int guard) {
        try {
            // runScript is called on the array before any bounds check, so it runs even when the
            // index turns out to be invalid.
            OpcodeTypes.runScript(array, (byte) -69);
            if (index < 0) {
                throw new RuntimeException();
            }

            if (guard == 1516019759) {
                throw new IllegalStateException();
            }

            // Valid indexes are 0 to size - 1, where size is the decoded size; anything else
            // throws RuntimeException, which is then wrapped.
            if (index >= array.size * 935110769) {
                if (guard == 1516019759) {
                    throw new IllegalStateException();
                }

                throw new RuntimeException();
            }

            Object removed = PackedArray.getElement(array, index, 1408382303);
            // The tail is shifted only when the index is not the last; for example with size 5 and
            // index 1, elements 2 to 4 (5 - 2 = 3 of them) move down to 1 to 3.
            if (index < array.size * 935110769 - 1) {
                if (guard == 1516019759) {
                    throw new IllegalStateException();
                }

                ArrayShifter.copyRange(array, index + 1, array, index, array.size * 935110769 - (index + 1), 1632355958);
            }

            // The size shrinks by one after the shift, which drops the now duplicated last slot.
            array.setSize(array.size * 935110769 - 1, (byte) -20);
            return removed;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "or.av(" + ')');
        }
    }

    static final void resetGameState(int value) {
        try {
            // Connection output is closed before the caches are reset.
            OutgoingBuffer.closeOutput(client.connection, 327180984);
            UrlResource.resetAll(1531496980);
            client.sceneCache.reset(1513560792);
            client.entityCache.clear();
            client.widgetCache.reset(-1267110262);
            client.mapCache.reset(-1287748450);
            // Garbage collection is requested only after the scene, entity, widget and map caches
            // are cleared, so memory released by those clears can be reclaimed.
            System.gc();
            ErrorResult.update(0, 0, (byte) -24);
            ModelSlot.clearCache((byte) -35);
            client.mapLoaded = false;
            WorldMapArea.flushPendingElements(-1103271143);
            FileStore.setState(10, (byte) 82);
            client.cycleCounter = 0;
            client.resetState();
            // The item type is reloaded and then refreshed, as the last steps of the reset.
            OverlayDefinition.getItemType(-1251008331).reload(-1907213508);
            OverlayDefinition.getItemType(-1101729872).refresh(355831671);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "or.hb(" + ')');
        }
    }
}
