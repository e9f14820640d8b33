/*
 * Keeps chat lines reachable three ways: a map from integer key to ChatMessageBuffer, an
 * IndexedHashTable keyed by each line's derived id, and a NodeList kept in insertion order.
 * addEntry and addEntryTimed create a buffer for a key on first use, insert the line, index it,
 * append it to the list and update client.chatRefreshCycle. Lookups read by buffer slot or by id,
 * and the prev/next methods walk the insertion list. The class also holds a bounding-box overlap
 * test, a settings save handed to the client executor, and a seed-stepping hash generator, all as
 * static state.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class RenderCache {
    static final int defaultSize = 57;
    /**
     * Raw map from autoboxed key to ChatMessageBuffer; a buffer is created on the first insert for
     * its key, and nothing in this class removes one.
     */
    static final Map groupsByKey;
    /**
     * Each line is stored under 1352901255 * messageId, so get must be passed that same product,
     * which is also what the prev/next methods return.
     */
    static final IndexedHashTable nodeTable;
    /**
     * Insertion-order list of every added line; its sentinel marks both ends and is what the
     * prev/next methods test for.
     */
    static final NodeList listHead;
    static Frame2[] entries;
    static int tickCounter;
    /**
     * Shared by all four nextHash methods, each of which changes it before computing, so every
     * result depends on the order of calls across all of them.
     */
    static int seed;

    /**
     * Always throws, so the class is only used through its static members.
     */
    RenderCache() throws Throwable {
        throw new Error();
    }

    /**
     * Adds the step to seed first, then returns the new seed times the multiplier minus one, with
     * int overflow wrapping silently.
     */
    static int nextHashA() {
        return (seed += 420335422) * -1396666983 - 1;
    }

    static int nextHashB() {
        return (seed -= 414288215) * -1396666983 - 1;
    }

    /**
     * Steps seed like nextHashB and nextHashD but uses a different multiplier; B and D return the
     * same value from the same starting seed.
     */
    static int nextHashC() {
        return (seed -= 414288215) * -1901033016 - 1;
    }

    static int nextHashD() {
        return (seed -= 414288215) * -1396666983 - 1;
    }

    /**
     * The four queue methods add the line through addEntry, with no third text.
     */
    static void queueNotice(
            int level,
            String caption,
            String message
    ) {
        addEntry(level, caption, message, null);
    }

    static void queueWarning(
            int level,
            String caption,
            String message
    ) {
        addEntry(level, caption, message, null);
    }

    static void queueAlert(
            int level,
            String caption,
            String message
    ) {
        addEntry(level, caption, message, null);
    }

    static void queueError(
            int level,
            String caption,
            String message
    ) {
        addEntry(level, caption, message, null);
    }

    public static void setActiveSession(Archive archive, int flag) {
        try {
            Overlay.archive = archive;
        } catch (RuntimeException e) {
            // Any RuntimeException is replaced by what ErrorWrapper.wrap builds from it and this
            // tag.
            throw ErrorWrapper.wrap(e, "dp.ap()");
        }
    }

    static void addEntry(
            int key,
            String prefix,
            String suffix,
            String text
    ) {
        // Creating the buffer here means the insert below never runs on null, unlike getEntry,
        // which assumes the buffer exists.
        Map groups = groupsByKey;
        ChatMessageBuffer buffer = (ChatMessageBuffer) groups.get(key);
        if (buffer == null) {
            buffer = new ChatMessageBuffer();
            groups.put(key, buffer);
        }

        ChatLine node = buffer.insertLineChecked(key, prefix, suffix, text, (byte) 67);
        // Indexing and appending the returned line makes it reachable by slot, by id and by
        // neighbour order.
        nodeTable.addNode(node, 1352901255 * node.messageId);
        listHead.addLast(node);
        // addEntryTimed writes the same field with a different multiplier.
        client.chatRefreshCycle = client.cycle * -1928589072;
    }

    /**
     * Same steps as addEntry; only the byte passed to insertLineChecked and the refresh-cycle
     * multiplier differ.
     */
    static void addEntryTimed(
            int key,
            String prefix,
            String suffix,
            String text
    ) {
        Map groups = groupsByKey;
        ChatMessageBuffer buffer = (ChatMessageBuffer) groups.get(key);
        if (buffer == null) {
            buffer = new ChatMessageBuffer();
            groups.put(key, buffer);
        }

        ChatLine node = buffer.insertLineChecked(key, prefix, suffix, text, (byte) 77);
        // Lines stored under this multiplier use the same table key as those stored by
        // addEntry.
        nodeTable.addNode(node, 1352901255 * node.messageId);
        listHead.addLast(node);
        client.chatRefreshCycle = client.cycle * -638657840;
    }

    static ChatLine getEntry(int key, int slot) {
        // Precondition: a line must already have been added under key, since the buffer is used
        // without a null check.
        ChatMessageBuffer buffer = (ChatMessageBuffer) groupsByKey.get(key);
        return buffer.getLineChecked(slot, (byte) 116);
    }

    static ChatLine peekEntry(int slot, int index) {
        ChatMessageBuffer buffer = (ChatMessageBuffer) groupsByKey.get(slot);
        return buffer.getLineChecked(index, (byte) 110);
    }

    /**
     * Returns null for an id not in the table; the four id lookups are identical.
     */
    static ChatLine getNode(int id) {
        return (ChatLine) nodeTable.get(id);
    }

    static ChatLine findNode(int id) {
        return (ChatLine) nodeTable.get(id);
    }

    static ChatLine lookupNode(int id) {
        return (ChatLine) nodeTable.get(id);
    }

    static ChatLine fetchNode(int id) {
        return (ChatLine) nodeTable.get(id);
    }

    static int getGroupSize(int key) {
        ChatMessageBuffer buffer = (ChatMessageBuffer) groupsByKey.get(key);
        // An unknown key gives 0 without creating a buffer; the four size methods differ only in
        // the byte argument.
        return buffer == null ? 0 : buffer.getSizeChecked((byte) -75);
    }

    static int getGroupCount(int key) {
        ChatMessageBuffer buffer = (ChatMessageBuffer) groupsByKey.get(key);
        return buffer == null ? 0 : buffer.getSizeChecked((byte) -28);
    }

    static int getGroupLimit(int key) {
        ChatMessageBuffer buffer = (ChatMessageBuffer) groupsByKey.get(key);
        return buffer == null ? 0 : buffer.getSizeChecked((byte) -31);
    }

    static int getGroupCapacity(int key) {
        ChatMessageBuffer buffer = (ChatMessageBuffer) groupsByKey.get(key);
        return buffer == null ? 0 : buffer.getSizeChecked((byte) -114);
    }

    static void updateAll() {
        // Visits every indexed line; the three reset loops differ only in the int passed.
        for (ChatLine node : (Iterable<ChatLine>) nodeTable) {
            node.resetTextStateChecked(1163771778);
        }
    }

    static void refreshAll() {
        for (ChatLine node : (Iterable<ChatLine>) nodeTable) {
            node.resetTextStateChecked(-1052474507);
        }
    }

    static void resetAll() {
        for (ChatLine node : (Iterable<ChatLine>) nodeTable) {
            node.resetTextStateChecked(642223690);
        }
    }

    static int getPrevIndex(int id) {
        ChatLine node = (ChatLine) nodeTable.get(id);
        if (node == null) {
            return -1;
        } else {
            // Example: after appending A, B, C, the id of B yields A's id and the id of A yields
            // -1 because its prev2 is the sentinel; an unknown id also yields -1.
            return node.prev2 == listHead.sentinel ? -1 : 1352901255 * ((ChatLine) node.prev2).messageId;
        }
    }

    static int getPrevSlot(int id) {
        ChatLine node = (ChatLine) nodeTable.get(id);
        if (node == null) {
            return -1;
        } else {
            return node.prev2 == listHead.sentinel ? -1 : 1352901255 * ((ChatLine) node.prev2).messageId;
        }
    }

    static int getNextIndex(int id) {
        ChatLine node = (ChatLine) nodeTable.get(id);
        if (node == null) {
            return -1;
        } else {
            // Mirror of getPrevIndex: the last line's next2 is the sentinel, so C yields -1; the
            // three next methods are identical.
            return listHead.sentinel == node.next2 ? -1 : 1352901255 * ((ChatLine) node.next2).messageId;
        }
    }

    static int getNextSlot(int id) {
        ChatLine node = (ChatLine) nodeTable.get(id);
        if (node == null) {
            return -1;
        } else {
            return listHead.sentinel == node.next2 ? -1 : 1352901255 * ((ChatLine) node.next2).messageId;
        }
    }

    static int getNextIndexRaw(int id) {
        ChatLine node = (ChatLine) nodeTable.get(id);
        if (node == null) {
            return -1;
        } else {
            return listHead.sentinel == node.next2 ? -1 : 1352901255 * ((ChatLine) node.next2).messageId;
        }
    }

    // Tests the bounding box against the ray: per-axis distance first, then the cross-product axes.
    static boolean checkCollision(
            Model3 handle,
            int index,
            int offsetX,
            int offsetY,
            int offsetZ,
            int padding
    ) {
        try {
            BoundingBox dispatch = Model3.getBounds(handle, index);
            // Box centre is shifted by the given offsets; half-extents are used unshifted.
            int posX = dispatch.centerX * 513748147 + offsetX;
            int posY = offsetY + dispatch.centerY * 934249539;
            int posZ = offsetZ + dispatch.centerZ * -391804225;
            int halfX = dispatch.extentX * 834848893;
            int halfY = dispatch.extentY * 1653333789;
            int halfZ = dispatch.extentZ * -1902189619;
            // dx, dy and dz run from the box centre to the point held in the static centre fields.
            int dx = -1768702051 * Geometry.centerX - posX;
            int dy = 1605146791 * IntHashIndex.centerY - posY;
            int dz = 1911563409 * ConfigEntry.centerZ - posZ;
            // On each axis, a distance larger than the sum of the two half-sizes separates them;
            // when any test separates, padding below -12696633 gives false and any other value
            // throws IllegalStateException.
            if (Math.abs(dx) > -450013719 * NamedState.absHalfWidth + halfX) {
                if (padding >= -12696633) {
                    throw new IllegalStateException();
                } else {
                    return false;
                }
            } else if (Math.abs(dy) > 1877000185 * ArrayFiller.absHalfHeight + halfY) {
                if (padding >= -12696633) {
                    throw new IllegalStateException();
                } else {
                    return false;
                }
            } else if (Math.abs(dz) > 1600536679 * ScriptStack.absHalfDepth + halfZ) {
                if (padding >= -12696633) {
                    throw new IllegalStateException();
                } else {
                    return false;
                }
            } else if (Math.abs(-1200949965 * ChatLine.halfHeight * dz - -1618932575 * FrameAvailability.halfDepth * dy) > 1600536679 * ScriptStack.absHalfDepth * halfY + 1877000185 * ArrayFiller.absHalfHeight * halfZ) {
                if (padding >= -12696633) {
                    throw new IllegalStateException();
                } else {
                    return false;
                }
            } else if (Math.abs(-1618932575 * FrameAvailability.halfDepth * dx - dz * (-887356757 * Geometry.halfWidth)) > 1600536679 * ScriptStack.absHalfDepth * halfX + -450013719 * NamedState.absHalfWidth * halfZ) {
                if (padding >= -12696633) {
                    throw new IllegalStateException();
                } else {
                    return false;
                }
            } else if (Math.abs(-887356757 * Geometry.halfWidth * dy - -1200949965 * ChatLine.halfHeight * dx) > -450013719 * NamedState.absHalfWidth * halfY + 1877000185 * ArrayFiller.absHalfHeight * halfX) {
                if (padding >= -12696633) {
                    throw new IllegalStateException();
                } else {
                    return false;
                }
            } else {
                // Reached only when none of the six tests separates.
                return true;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dp.af()");
        }
    }

    public static int getOffset(AmbientSound array) {
        // For a non-null sound, returns maxY decoded by its multiplier.
        return array == null ? array.getMaxYScaled() : array.maxY * 550171561;
    }

    static void submitTask(int size) {
        // The preferences are written to their file later, on the executor.
        ReflectionPacker.client.executor.execute(UserSettings::savePreferences);
    }

    static {
        groupsByKey = new HashMap();
        // Map and list start empty; lines are only added afterwards through addEntry or
        // addEntryTimed.
        nodeTable = new IndexedHashTable(1024);
        listHead = new NodeList();

        // Starting at zero makes the hash sequence repeat for the same order of calls.
        seed = 0;
    }
}
