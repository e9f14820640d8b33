/*
 * Looks up named resources in two archives and remembers each one it loads. Each resolve method
 * walks an array of ContextKeys, returns a map from key to resource, and checks resolvedCache
 * before asking the archives; reset empties that cache. A name the first archive lacks, or whose
 * load returns null, is left out of both the result and the cache, so it is tried again on the
 * next call.
 */
package unnamed;

import java.util.HashMap;

public class ResourceResolver {

	static byte[][] archiveData;


	Archive sourceA;

	Archive sourceB;

	/**
	 * Maps each key to its loaded resource; it holds only non-null results and is shared by every
	 * resolve method.
	 */
	HashMap resolvedCache;



	public ResourceResolver(Archive sourceA, Archive sourceB) {
		this.sourceA = sourceA;

		this.sourceB = sourceB;

		this.resolvedCache = new HashMap();
	}


	/**
	 * Performs the same lookup as resolveArray, on an explicitly passed receiver.
	 */
	public static HashMap resolveAll(ResourceResolver receiver, ContextKey[] keys) {
		if(receiver == null) {
			receiver.resolveArray(keys);
		}

		HashMap result = new HashMap();

		for(int i = 0;i < keys.length;++i) {
			ContextKey key = keys[i];
			if(receiver.resolvedCache.containsKey(key)) {
				result.put(key, receiver.resolvedCache.get(key));
			} else {
				Archive first = receiver.sourceA;
				Archive second = receiver.sourceB;
				String name = key.name;
				ClippedRasterizer resource;
				if(!first.hasEntry(name, "", -1698005900)) {
					resource = null;
				} else {
					int entryId = first.getGroupId(name, (byte) -125);
					resource = ResourceUtils.loadArchive(first, second, entryId, first.getFileId(entryId, "", -241100093), (byte) 1);
				}
				if(resource != null) {
					receiver.resolvedCache.put(key, resource);
					result.put(key, resource);
				}
			}
		}

		return result;
	}


	/**
	 * A key that appears twice is loaded once; the second occurrence is served from the cache the
	 * first one filled.
	 */
	public HashMap resolveArray(ContextKey[] keys) {
		HashMap result = new HashMap();

		for(int i = 0;i < keys.length;++i) {
			ContextKey key = keys[i];
			if(this.resolvedCache.containsKey(key)) {
				result.put(key, this.resolvedCache.get(key));
			} else {
				Archive first = this.sourceA;
				Archive second = this.sourceB;
				String name = key.name;
				ClippedRasterizer resource;
				// sourceA decides whether the name exists and supplies its group and file ids;
				// both archives then go to ResourceUtils.loadArchive.
				if(!first.hasEntry(name, "", 1264577170)) {
					resource = null;
				} else {
					int entryId = first.getGroupId(name, (byte) -57);
					resource = ResourceUtils.loadArchive(first, second, entryId, first.getFileId(entryId, "", -440093784), (byte) 1);
				}
				if(resource != null) {
					this.resolvedCache.put(key, resource);
					result.put(key, resource);
				}
			}
		}

		return result;
	}


	/**
	 * Performs the same steps as resolveArray.
	 */
	public HashMap resolveBatch(ContextKey[] keys) {
		HashMap result = new HashMap();

		for(int i = 0;i < keys.length;++i) {
			ContextKey key = keys[i];
			if(this.resolvedCache.containsKey(key)) {
				result.put(key, this.resolvedCache.get(key));
			} else {
				Archive first = this.sourceA;
				Archive second = this.sourceB;
				String name = key.name;
				ClippedRasterizer resource;
				if(!first.hasEntry(name, "", -100309156)) {
					resource = null;
				} else {
					int entryId = first.getGroupId(name, (byte) -84);
					resource = ResourceUtils.loadArchive(first, second, entryId, first.getFileId(entryId, "", -2028377809), (byte) 1);
				}
				if(resource != null) {
					this.resolvedCache.put(key, resource);
					result.put(key, resource);
				}
			}
		}

		return result;
	}


	/**
	 * Same as resolveArray, but throws IllegalStateException, wrapped by ErrorWrapper.wrap, unless
	 * guard is 1975308889. The check sits inside the loop, so an empty keys array returns an empty
	 * map whatever guard is.
	 */
	public HashMap resolveChecked(ContextKey[] keys, int guard) {
		try {
			HashMap result = new HashMap();

			for(int i = 0;i < keys.length;++i) {
				if (guard != 1975308889) {
					throw new IllegalStateException();
				}

				ContextKey key = keys[i];
				if(this.resolvedCache.containsKey(key)) {
					if (guard != 1975308889) {
						throw new IllegalStateException();
					}

					result.put(key, this.resolvedCache.get(key));
				} else {
					Archive first = this.sourceA;
					Archive second = this.sourceB;
					String name = key.name;
					ClippedRasterizer resource;
					if(!first.hasEntry(name, "", 1066668321)) {
						if (guard != 1975308889) {
							throw new IllegalStateException();
						}

						resource = null;
					} else {
						int entryId = first.getGroupId(name, (byte) -19);
						resource = ResourceUtils.loadArchive(first, second, entryId, first.getFileId(entryId, "", -1344474253), (byte) 1);
					}
					if(resource != null) {
						if (guard != 1975308889) {
							throw new IllegalStateException();
						}

						this.resolvedCache.put(key, resource);
						result.put(key, resource);
					}
				}
			}

			return result;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "uo.ap(" + ')');
		}
	}



	public static void setMinimumWidth(WorldMapManager receiver, int val) {
		if (receiver == null) {
			receiver.configure(val, val, val);
		}

		// Values below 1 leave stallTicks unchanged.
		if(val >= 1) {
			receiver.stallTicks = val * 1365849437;
		}

	}

	/**
	 * Drops every resolved entry, so the next lookup of each name loads it again.
	 */
	void reset(byte guard) {
		this.resolvedCache.clear();
	}

	// Landscape bytes of the second region set, beside its map bytes (archiveData).
	static byte[][] landData;
}
