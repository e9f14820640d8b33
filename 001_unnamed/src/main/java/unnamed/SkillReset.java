/*
 * Fetches and decodes ScriptDefinition entries, caching them in ScriptDefinition.cache rather than
 * this class's own cache, and hashes character sequences. The constructor always throws, so both
 * are used statically.
 */
package unnamed;

public class SkillReset extends LinkedNode {
    public static final int FLAG_ON = 1;
    static final int FLAG_OFF = 0;
    public static LruCache cache = new LruCache(64);

    SkillReset() throws Throwable {
        throw new Error();
    }

    static ScriptDefinition loadScript(int i, int preResetStats) {
        try {
            LruCache cached = ScriptDefinition.cache;
            long longId = (long) i;
            ScriptDefinition cachedScript = (ScriptDefinition) LruCache.get(cached, longId);
            if (cachedScript != null) {
                if (preResetStats >= 1649683765) {
                    throw new IllegalStateException();
                }

                return cachedScript;
            }
            byte[] encoded = Archive.getFile(TrigTables2048.source, i, 0, -138984167);
            // A missing file returns null and is not cached, so later calls for the same id read
            // the archive again.
            if (encoded == null) {
                return null;
            }

            PacketBuffer2 buffer = NativeLegacyScriptContracts.executionBytes((int) longId, encoded);
            ScriptDefinition decoded = SignComparator.decodeConfig(buffer.data, (byte) 8);
            ScriptDefinition.cache.put(decoded, longId);
            return decoded;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hh.ap()");
        }
    }

    public static int hashString(CharSequence characters, byte guard) {
        try {
            int i = characters.length();
            int hash = 0;

            for (int j = 0; j < i; j++) {
                // (hash << 5) - hash equals hash * 31, so each step is 31 * hash plus the mapped
                // code, wrapping on int overflow. An empty sequence returns 0, and mapped codes 1
                // then 2 give 31 + 2 = 33.
                hash = ColorTables.charToCp1252(characters.charAt(j), (byte) 1) + ((hash << 5) - hash);
            }

            return hash;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hh.aa()");
        }
    }
}
