/*
 * Static helpers that resolve a TokenKind by id, reset text and slot state, reverse part of an int
 * array, and copy a menu entry into a fresh ClientConfig. The constructor always throws, so the
 * class is never instantiated. Each helper rethrows any RuntimeException through ErrorWrapper with
 * its own tag.
 */
package unnamed;

import java.util.Iterator;

public class TextReset extends LinkedNode {
    public static final int MAX_PLANES = 9;
    public static LruCache cache = new LruCache(64);

    TextReset() throws Throwable {
        throw new Error();
    }

    static TokenKind getEntry(int i, byte guard) {
        try {
            TokenKind val = (TokenKind) AnimLoadThreadFactory.findById(ConnectionOpener.tokenKinds(1131056131), i, (byte) 1);
            // An unknown id falls back to TokenKind.ZERO only when guard is below 20. Otherwise it
            // throws IllegalStateException, wrapped with hj.an().
            if (val == null) {
                if (guard < 20) {
                    val = TokenKind.ZERO;
                    return val;
                }

                throw new IllegalStateException();
            }

            return val;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hj.an()");
        }
    }

    static void notifyListeners(int guard) {
        try {
            Iterator iterator = RenderCache.nodeTable.iterator();

            while (iterator.hasNext()) {
                if (guard <= -1684793436) {
                    throw new IllegalStateException();
                }

                // Every element of nodeTable is cast to ChatLine, so an element of another type
                // throws ClassCastException. A guard at or below -1684793436 throws at the first
                // element.
                ChatLine listener = (ChatLine) iterator.next();
                listener.resetTextStateChecked(-1758498810);
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hj.aa()");
        }
    }

    /**
     * Reverses array from index from to index to, both ends included, in place. For example, [1,
     * 2, 3, 4] with from 0 and to 3 becomes [4, 3, 2, 1]. When from is not below to nothing is
     * swapped; otherwise a b of 1 throws before the first swap.
     */
    static void reverseRange(int[] array, int from, int to, byte b) {
        try {
            while (from < to) {
                if (b == 1) {
                    throw new IllegalStateException();
                }

                int tmp = array[from];
                array[from] = array[to];
                array[to] = tmp;
                from++;
                to--;
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hj.ay()");
        }
    }

    static void resetSceneSlot(int slotHash, int guard) {
        try {
            // Slot -1 is reset directly without loading a model, but it still throws when guard is
            // not 1555809520.
            if (slotHash == -1) {
                if (guard != 1555809520) {
                    throw new IllegalStateException();
                }

                client.resetSlot(slotHash);
            } else if (!ModelStore.tryLoadModel(UserSettings.fontSprite, slotHash, (byte) 23)) {
                if (guard != 1555809520) {
                    client.resetSlot(slotHash);
                    return;
                }

                client.resetSlot(slotHash);
            } else {
                // Each component's onLoad runs through PfKeyComparator.runCallback before
                // client.resetSlot is reached. Components without onLoad are skipped.
                ComponentDef[] components = UserSettings.fontSprite.models[slotHash];

                for (int i = 0; i < components.length; i++) {
                    if (guard != 1555809520) {
                        throw new IllegalStateException();
                    }

                    ComponentDef component = components[i];
                    if (component.onLoad != null) {
                        if (guard != 1555809520) {
                            throw new IllegalStateException();
                        }

                        ScriptCall packet = new ScriptCall();
                        packet.source = component;
                        packet.arguments = component.onLoad;
                        PfKeyComparator.runCallback(packet, 5000000, 0, (byte) -14);
                    }
                }

                client.resetSlot(slotHash);
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hj.cg()");
        }
    }

    static void copyMenuAction(int slot, byte guard) {
        try {
            // A fresh ClientConfig replaces the current one before resetConfig(-1) runs, and the
            // menu fields are copied into it only afterwards.
            ClientConfig.current = new ClientConfig();
            client.resetConfig(-1);
            // slot must be a valid index into every menu array. All fields are taken from
            // that same slot.
            ClientConfig.current.padding = client.menu.params0[slot] * 1998379665;
            ClientConfig.current.x = client.menu.params1[slot] * -1063669671;
            ClientConfig.current.height = client.menu.opcodes[slot] * 1630110915;
            ClientConfig.current.depth = client.menu.identifiers[slot] * 1459680937;
            ClientConfig.current.y = client.menu.itemIds[slot] * -670695453;
            ClientConfig.current.name = client.menu.options[slot];
            ClientConfig.current.label = client.menu.targets[slot];
            ClientConfig.current.width = client.menu.worldViewIds[slot] * -1487372709;
            ClientConfig.current.enabled = client.menu.shiftClicks[slot];
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hj.nw()");
        }
    }

}
