/*
 * Returns the Registry for an id from client.recordTables. On a miss it builds one from the record
 * table archive and caches it under that id. Any runtime failure is rethrown through ErrorWrapper.
 */
package unnamed;

public class ModelCache2 {


	public static final int DEFAULT_KIND = 102;

	static CacheGroup cacheStore;


	public int sizeX;

	public int sizeY;

	public int sizeZ;


	ModelCache2() {
	}

	static Registry getModel(int id, int guard) {
		try {
			Registry m = (Registry) LruCache.get(client.recordTables, (long) id);
			if (m == null) {
				if (guard >= -973038082) {
					throw new IllegalStateException();
				}
				m = new Registry(ByteWrapper.recordTableArchive, ChunkUtils.chunkIndex(id, 705729714), ErrorWrapper.wrapInt(id, -1583947370));
				client.recordTables.put(m, (long) id);
			}
			return m;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nf.pn()");
		}
	}

}
