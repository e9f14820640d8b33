package unnamed;

public class ChunkUtils {

	public static final int CHUNK_SIZE = 25;
	public static final int MAX_CHUNKS = 149;

	/**
	 * Entries whose seedBase reads as -1 (changes already applied) have their seed zeroed and are
	 * reverted and unlinked through TrigTables.revertAction. All other entries are unlinked directly.
	 */
	static final void resetOwnerEntries(byte guard) {
		try {
			for (FlagTable entry = (FlagTable) AreaDefinition.topLevelWorldView.spawnQueue.first(); entry != null; entry = (FlagTable) AreaDefinition.topLevelWorldView.spawnQueue.next()) {
				if (entry.seedBase * 1567800059 == -1) {
					if (guard >= 0) {
						throw new IllegalStateException();
					}

					entry.seed = 0;
					TrigTables.revertAction(AreaDefinition.topLevelWorldView, entry, (short) -6519);
				} else {
					StartSongTask.unlinkNode(entry);
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pc.ks()");
		}
	}

	ChunkUtils() throws Throwable {
		throw new Error();
	}

	/**
	 * Drops the low 12 bits and treats the value as unsigned. Both 4096 and 8191 give 1, and -1
	 * gives 1048575.
	 */
	public static int chunkIndex(int value, int guard) {
		return value >>> 12;
	}
}
