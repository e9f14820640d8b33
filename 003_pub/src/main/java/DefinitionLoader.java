/**
 * Computes a 31-multiplier hash over CharEncoding's mapped characters, and loads ScriptData by id
 * through ScriptData.scriptCache. On a cache miss it parses the archive bytes with
 * OrderComparator.parseTable and stores the result under that id.
 */
public class DefinitionLoader extends LinkNode2 {

	final static int VALUE_ZERO = 0; 
	public final static int VALUE_ONE = 1;
	public static LruCache definitionCache = new LruCache(64);

	// Polynomial (31x) hash over the mapped characters of the sequence
	public static int hashString(CharSequence sequence, byte guard) {
		try {
			int length = sequence.length();
			int hash = 0;

			for (int index = 0; index < length; ++index) {
				// (hash << 5) - hash is hash * 31, so mapped values 1 then 2 give 1 * 31 + 2 = 33;
				// overflow wraps.
				hash = CharEncoding.encodeChar(sequence.charAt(index), (byte) 1) + ((hash << 5) - hash);
			}

			return hash;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "hh.aa(" + ')');
		}
	}

	static ScriptData loadDefinition(int id, int guard) {
	    try {
	       ScriptData script = (ScriptData)LruCache.get(ScriptData.scriptCache, (long)id);
	       if(script != null) {
	    	   if (guard >= 1649683765) {
	    		   throw new IllegalStateException();
	    		}
	          return script;
	       } else {
	          byte[] data = Archive2.getFile(TrigSmall.owner, id, 0, -138984167);
	          // A missing file returns null without caching anything, so a later call reads the
	          // archive again.
	          if(data == null) {
	             return null;
	          } else {
	             script = OrderComparator.parseTable(data, (byte)8);
	             ScriptData.scriptCache.put(script, (long)id);
	             return script;
	          }
	       }
	    } catch (RuntimeException exception) {
	       throw ExceptionWrapper.wrap(exception, "hh.ap(" + ')');
	    }
	 }
	
	DefinitionLoader() throws Throwable {
		throw new Error();
	}
}
