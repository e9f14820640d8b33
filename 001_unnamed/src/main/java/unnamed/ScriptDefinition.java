/*
 * Holds one decoded script: an opcode array with parallel int and string operand arrays, argument
 * and local counts, optional switch tables and a name. Loaders first check one shared 128-entry
 * LruCache. On a miss they read bytes from TrigTables2048.source, decode them through
 * SignComparator.decodeConfig and cache the result. The component, widget and interface loaders
 * instead try up to three keys through ComparatorByPriority.loadScript. decodeScript and
 * decodeScriptAlt read a footer at the end of the bytes to get counts and switch tables, then
 * rewind to decode the name and instructions from the start.
 */
package unnamed;

import net.runelite.api.Script;

public class ScriptDefinition extends LinkedNode implements Script
{
    static boolean loaded;

    static final int INT_OPCODE_LIMIT = 51;

    static final int STRING_OPCODE_LIMIT = 71;

    /**
     * Shared by every cache-based loader and emptied by each of the three clear methods.
     */
    static LruCache cache;

    int intArgCount;

    String[] stringOperands;

    int localStringCount;

    int localIntCount;

    /**
     * instructions, intOperands and stringOperands are indexed by instruction position; a position
     * fills either its int or its string operand.
     */
    int[] instructions;

    /**
     * One table per switch, mapping a case key to an IntegerValueNode value; stays null when the
     * script has no switches.
     */
    IndexedHashTable[] switches;

    int[] intOperands;

    int stringArgCount;

    String name;

    ScriptDefinition()
    {
    }

    static
    {
        ScriptDefinition.cache = new LruCache(128);
    }

    /**
     * Uses id itself as the cache key, unlike the id << 16 keys below. A missing file returns null
     * and is not cached, so the next call reads the archive again.
     */
    static ScriptDefinition loadScript(final int id)
    {
        final LruCache map = ScriptDefinition.cache;
        final long key = id;
        final ScriptDefinition cached = (ScriptDefinition) LruCache.get(map, key);

        if (cached != null) {
            return cached;
        }

        final byte[] data = Archive.getFile((TrigTables2048.source), id, 0, -138984167);

        if (data == null) {
            return null;
        }

        final ScriptDefinition script = SignComparator.decodeConfig(data, (byte)8);
        ScriptDefinition.cache.put(script, key);

        return script;
    }

    /**
     * Returns the first script found, trying in turn a key packed from primaryId and component, a
     * key computed from secondaryId and component, and component - 512. Returns null if all three
     * miss.
     */
    static ScriptDefinition loadScriptForComponent(final int component, final int primaryId, final int secondaryId)
    {
        final ScriptDefinition script = ComparatorByPriority.loadScript(ChatMessage2.packPair(primaryId, component, 274925469), component, 1893482317);

        if (script != null) {
            return script;
        }

        final ScriptDefinition offsetScript = ComparatorByPriority.loadScript(LayerNode.computeOffset(secondaryId, component, 1658243407), component, 1905614373);

        if (offsetScript != null) {
            return offsetScript;
        }

        final ScriptDefinition defaultScript = ComparatorByPriority.loadScript(component - 512, component, 939237606);
        return defaultScript != null ? defaultScript : null;
    }

    /**
     * Same three-step lookup as loadScriptForComponent, based on widget.
     */
    static ScriptDefinition loadScriptForWidget(final int widget, final int primaryId, final int secondaryId)
    {
        final ScriptDefinition script = ComparatorByPriority.loadScript(ChatMessage2.packPair(primaryId, widget, 1464755617), widget, 1537693063);

        if (script != null) {
            return script;
        }

        final ScriptDefinition offsetScript = ComparatorByPriority.loadScript(LayerNode.computeOffset(secondaryId, widget, 1658243407), widget, 1958637816);

        if (offsetScript != null) {
            return offsetScript;
        }

        final ScriptDefinition defaultScript = ComparatorByPriority.loadScript(widget - 512, widget, 2026892093);
        return defaultScript != null ? defaultScript : null;
    }

    /**
     * Same order as the two methods above, but the last fallback key is iface + 11482651 instead
     * of a subtraction.
     */
    static ScriptDefinition loadScriptForInterface(final int iface, final int primaryId, final int secondaryId)
    {
        final ScriptDefinition script = ComparatorByPriority.loadScript(ChatMessage2.packPair(primaryId, iface, -108608259), iface, 773938805);

        if (script != null) {
            return script;
        }

        final ScriptDefinition offsetScript = ComparatorByPriority.loadScript(LayerNode.computeOffset(secondaryId, iface, 1658243407), iface, 1075927027);

        if (offsetScript != null) {
            return offsetScript;
        }

        final ScriptDefinition defaultScript = ComparatorByPriority.loadScript(11482651 + iface, iface, 1218627985);
        return defaultScript != null ? defaultScript : null;
    }

    /**
     * Finds the group by the id's decimal name (42 becomes "42"); -1 means no such group and gives
     * null. Data of one byte or less returns null without caching. The key id << 16 is computed as
     * an int before widening, so id 32768 gives key -2147483648.
     */
    static ScriptDefinition loadScriptByIndex(final int id, final int dummy)
    {
        final LruCache map = ScriptDefinition.cache;
        final long key = id << 16;
        final ScriptDefinition cached = (ScriptDefinition) LruCache.get(map, key);

        if (cached != null) {
            return cached;
        }

        final String name = String.valueOf(id);
        final int fileId = TrigTables2048.source.getGroupId(name, (byte)-29);

        if (fileId == -1) {
            return null;
        }

        final byte[] data = Archive.getFile(TrigTables2048.source, fileId, -207585951);

        if (data != null) {
            if (data.length <= 1) {
                return null;
            }

            final ScriptDefinition script = SignComparator.decodeConfig(data, (byte)8);

            if (script != null) {
                ScriptDefinition.cache.put(script, key);
                return script;
            }
        }

        return null;
    }

    /**
     * Behaves the same as loadScriptByIndex.
     */
    static ScriptDefinition loadScriptByIndexAlt(final int id, final int dummy)
    {
        final LruCache map = ScriptDefinition.cache;
        final long key = id << 16;
        final ScriptDefinition cached = (ScriptDefinition) LruCache.get(map, key);

        if (cached != null) {
            return cached;
        }

        final String name = String.valueOf(id);
        final int fileId = TrigTables2048.source.getGroupId(name, (byte)-57);

        if (fileId == -1) {
            return null;
        }

        final byte[] data = Archive.getFile(TrigTables2048.source, fileId, -1231742281);

        if (data != null) {
            if (data.length <= 1) {
                return null;
            }

            final ScriptDefinition script = SignComparator.decodeConfig(data, (byte)8);

            if (script != null) {
                ScriptDefinition.cache.put(script, key);
                return script;
            }
        }

        return null;
    }

    /**
     * Behaves the same as loadScriptByIndex.
     */
    static ScriptDefinition loadScriptByIndexTwo(final int id, final int dummy)
    {
        final LruCache map = ScriptDefinition.cache;
        final long key = id << 16;
        final ScriptDefinition cached = (ScriptDefinition) LruCache.get(map, key);

        if (cached != null) {
            return cached;
        }

        final String name = String.valueOf(id);
        final int fileId = TrigTables2048.source.getGroupId(name, (byte)-60);

        if (fileId == -1) {
            return null;
        }

        final byte[] data = Archive.getFile(TrigTables2048.source, fileId, -1397668230);

        if (data != null) {
            if (data.length <= 1) {
                return null;
            }

            final ScriptDefinition script = SignComparator.decodeConfig(data, (byte)8);

            if (script != null) {
                ScriptDefinition.cache.put(script, key);
                return script;
            }
        }

        return null;
    }

    /**
     * The final unsigned short is the footer length, which covers the switch-count byte and the
     * tables. Before them sits a 12-byte block: one int opcode count and four unsigned-short
     * counts. For 100 bytes with footer length 20, switchOffset is 100 - 2 - 20 - 12 = 66.
     */
    static ScriptDefinition decodeScript(final byte[] data)
    {
        final ScriptDefinition script = new ScriptDefinition();
        final PacketBuffer2 buffer = new PacketBuffer2(data);
        buffer.position = (buffer.data.length - 2) * 1396955417;
        final int footerLen = buffer.readUnsignedShort(-1042940274);
        final int switchOffset = buffer.data.length - 2 - footerLen - 12;
        buffer.position = 1396955417 * switchOffset;
        final int opcodeCount = PacketBuffer2.readInt(buffer, 1687107415);
        script.intArgCount = buffer.readUnsignedShort(1158980791) * 303690603;
        script.stringArgCount = buffer.readUnsignedShort(1588625180) * -1839917605;
        script.localIntCount = buffer.readUnsignedShort(498317872) * 1312668423;
        script.localStringCount = buffer.readUnsignedShort(50647419) * -1966162743;
        final int switchCount = PacketBuffer2.readUnsignedByte(buffer, (byte)-14);

        if (switchCount > 0) {
            script.switches = script.createSwitchArray(switchCount, (byte)0);

            for (int i = 0; i < switchCount; ++i) {
                int len = buffer.readUnsignedShort(1184068393);
                // Capacity is the case count rounded by nextPowerOfTwo, or 1 for an empty switch.
                final IndexedHashTable table = new IndexedHashTable(len > 0 ? Bounds.nextPowerOfTwo(len, 2021968249) : 1);
                script.switches[i] = table;

                while ((len--) > 0) {
                    final int k = PacketBuffer2.readInt(buffer, 1687107415);
                    final int v = PacketBuffer2.readInt(buffer, 1687107415);
                    // Each case is two 4-byte ints, key then value.
                    table.addNode(new IntegerValueNode(v), k);
                }
            }
        }

        buffer.position = 0;
        script.name = buffer.readJStringAlt((byte) -84);
        script.instructions = new int[opcodeCount];
        script.intOperands = new int[opcodeCount];
        script.stringOperands = new String[opcodeCount];
        int pos;

        // Reads instructions until the position reaches switchOffset. Opcode 3 takes a string.
        // Opcodes 21, 38, 39 and 63 take one byte. Other opcodes up to 99 take a 4-byte int, and
        // opcodes above 99 take one byte. More instructions than opcodeCount throw
        // ArrayIndexOutOfBoundsException.
        for (pos = 0; buffer.position * -1275301079 < switchOffset; ++pos) {
            final int opcode = buffer.readUnsignedShort(1351979044);

            if (opcode == 3) {
                script.stringOperands[pos] = buffer.readCString((byte)77);
            } else if (opcode == 21 || opcode == 63 || opcode == 38 || opcode == 39) {
                script.intOperands[pos] = PacketBuffer2.readUnsignedByte(buffer, (byte)9);
            } else if (opcode <= 99) {
                script.intOperands[pos] = PacketBuffer2.readInt(buffer, 1687107415);
            } else {
                script.intOperands[pos] = PacketBuffer2.readUnsignedByte(buffer, (byte)3);
            }

            script.instructions[pos] = opcode;
        }

        return script;
    }

    /**
     * Same format and steps as decodeScript.
     */
    static ScriptDefinition decodeScriptAlt(final byte[] data)
    {
        final ScriptDefinition script = new ScriptDefinition();
        final PacketBuffer2 buffer = new PacketBuffer2(data);
        buffer.position = (buffer.data.length - 2) * 1396955417;
        final int footerLen = buffer.readUnsignedShort(-1331440052);
        final int switchOffset = buffer.data.length - 2 - footerLen - 12;
        buffer.position = 1396955417 * switchOffset;
        final int opcodeCount = PacketBuffer2.readInt(buffer, 1687107415);
        script.intArgCount = buffer.readUnsignedShort(-1927406729) * 303690603;
        script.stringArgCount = buffer.readUnsignedShort(1358508244) * -1839917605;
        script.localIntCount = buffer.readUnsignedShort(-2040762546) * 1312668423;
        script.localStringCount = buffer.readUnsignedShort(1630293660) * -1966162743;
        final int switchCount = PacketBuffer2.readUnsignedByte(buffer, (byte)10);

        if (switchCount > 0) {
            script.switches = script.createSwitchArray(switchCount, (byte)0);

            for (int i = 0; i < switchCount; ++i) {
                int len = buffer.readUnsignedShort(28885387);
                final IndexedHashTable table = new IndexedHashTable(len > 0 ? Bounds.nextPowerOfTwo(len, 2699834) : 1);
                script.switches[i] = table;

                while ((len--) > 0) {
                    final int k = PacketBuffer2.readInt(buffer, 1687107415);
                    final int v = PacketBuffer2.readInt(buffer, 1687107415);
                    table.addNode(new IntegerValueNode(v), k);
                }
            }
        }

        buffer.position = 0;
        script.name = buffer.readJStringAlt((byte) -84);
        script.instructions = new int[opcodeCount];
        script.intOperands = new int[opcodeCount];
        script.stringOperands = new String[opcodeCount];
        int pos;

        for (pos = 0; buffer.position * -1275301079 < switchOffset; ++pos) {
            final int opcode = buffer.readUnsignedShort(1833706291);

            if (opcode == 3) {
                script.stringOperands[pos] = buffer.readCString((byte)19);
            } else if (opcode == 21 || opcode == 63 || opcode == 38 || opcode == 39) {
                script.intOperands[pos] = PacketBuffer2.readUnsignedByte(buffer, (byte)64);
            } else if (opcode <= 99) {
                script.intOperands[pos] = PacketBuffer2.readInt(buffer, 1687107415);
            } else {
                script.intOperands[pos] = PacketBuffer2.readUnsignedByte(buffer, (byte)96);
            }

            script.instructions[pos] = opcode;
        }

        return script;
    }

    /**
     * clearScriptCache, resetScriptCache and flushScriptCache all empty the shared cache, so every
     * cache-based loader misses afterwards.
     */
    static void clearScriptCache()
    {
        ScriptDefinition.cache.clear();
    }

    static void resetScriptCache()
    {
        ScriptDefinition.cache.clear();
    }

    static void flushScriptCache()
    {
        ScriptDefinition.cache.clear();
    }

    /**
     * Always maps script under its key. When it has an altKey, it is also mapped under that, and a
     * different node that held the same altKey has its altKey cleared. Registering the same node
     * again keeps its altKey.
     */
    public static void registerScript(final NodeCache cache, final Node2 script)
    {
        cache.keyMap.put(script.key, script);
        if (script.altKey != null) {
            final Node2 previous = (Node2) cache.altKeyMap.put(script.altKey, script);
            if (previous != null && script != previous) {
                previous.altKey = null;
            }
        }
    }

    /**
     * A negative size throws NegativeArraySizeException, which is rethrown wrapped with a label.
     */
    IndexedHashTable[] createSwitchArray(final int size, final byte c)
    {
        try {
            return new IndexedHashTable[size];
        } catch (final RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cr.ac()");
        }
    }

    /**
     * This method and the four after it each return a new array of the given length with every
     * entry null, without any exception wrapping.
     */
    IndexedHashTable[] allocateSwitchTables(final int size)
    {
        return new IndexedHashTable[size];
    }

    IndexedHashTable[] newSwitchTables(final int size)
    {
        return new IndexedHashTable[size];
    }

    IndexedHashTable[] makeSwitchTables(final int size)
    {
        return new IndexedHashTable[size];
    }

    IndexedHashTable[] switchTablesOfSize(final int size)
    {
        return new IndexedHashTable[size];
    }

    IndexedHashTable[] emptySwitchTables(final int size)
    {
        return new IndexedHashTable[size];
    }

    /**
     * Returns the stored field multiplied by a constant, so reading localIntCount directly does
     * not give the same number.
     */
    public int getLocalIntCount()
    {
        return this.localIntCount * 1203552951;
    }

    /**
     * Returns the script's own array, so changes made by a caller alter the script.
     */
    public int[] getInstructions()
    {
        return instructions;
    }

    public int[] getIntOperands()
    {
        return intOperands;
    }

    /**
     * Like getLocalIntCount, returns the stored field multiplied by a constant.
     */
    public int getLocalStringCount()
    {
        return this.localStringCount * -1296687751;
    }
}
