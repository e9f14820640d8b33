/**
 * Builds one CacheSectionLoader per file of an entity's group, all sharing a single
 * TextureDefinition named by the first file's first two bytes, and answers per-section queries
 * about their type-5 flag. It also builds a CacheGroup, backed by a BlockStore only when
 * BoundsWidth.dataFile is set.
 */
public class EntityCacheSet extends LinkNode2 {
	public static final int MAX_SECTIONS = 2;
	static final int FLAG_SECTION = 4;
	static Sprite[] sharedTables = null;
	CacheSectionLoader[] sections;
	public EntityCacheSet(Archive2 entityDefs, Archive2 textureDefs, int entityId) {
		// Length is the group's file count and loaders are stored at their file id, so sparse ids
		// leave null slots that make the flag queries throw NullPointerException.
		sections = new CacheSectionLoader[entityDefs.getFileCount(entityId, -1751081198)];
		int[] subIds = entityDefs.getFileIds(entityId, (byte) 79);
		TextureDefinition texture = null;
		for (int i = 0; i < subIds.length; i++) {
			byte[] def = Archive2.takeFile(entityDefs, entityId, subIds[i], -138984167);
			// Only the first file's header is read, big-endian; for example, bytes 0x01 0x2C give
			// id 300.
			if (texture == null) {
				// The first two bytes hold the id of the shared definition.
				int otId = (def[0] & 255) << 8 | def[1] & 255;
				byte[] otData = textureDefs.getFile(otId, 0, -1626650413);
				texture = new TextureDefinition(otId, otData);
			}
			sections[subIds[i]] = new CacheSectionLoader(def, texture);
		}
	}
	static CacheGroup createPlayerTask(int clientPid, boolean isLowDetail, boolean isMale, boolean vanillaCompat, boolean singleDraw, int minLod) {
		try {
			BlockStore premadeTemplate = BoundsWidth.dataFile != null ? new BlockStore(clientPid, BoundsWidth.dataFile, BoundsWidth.indexFiles[clientPid], 1000000) : null;
			return new CacheGroup(premadeTemplate, BitFields.tables, GameState2.requestWorker, clientPid, isLowDetail, isMale, vanillaCompat, singleDraw, false);
		} catch (RuntimeException e) {
			// Any RuntimeException from building the store or group is rethrown wrapped.
			throw ExceptionWrapper.wrap(e, new StringBuilder().append("jk.hv(").append(')').toString());
		}
	}
	/**
	 *  Returns the type-5 flag of the given section.
	 */
	public boolean isSectionLoaded(int sectionId) {
		return sections[sectionId].hasPolygonFlag;
	}
	public boolean isSectionLoadedChecked(int sectionIndex, byte iteration) {
		try {
			return sections[sectionIndex].hasPolygonFlag;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, new StringBuilder().append("jk.ap(").append(')').toString());
		}
	}
}
