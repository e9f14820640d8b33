package unnamed;

/**
 * The entry names AnimLoadThreadFactory.countMatches counts in an archive: required and extra
 * entries always count, optional ones when the archive holds them. No file holds the names, so
 * the lists are empty.
 */
final class AssetLists {
	static final String[] requiredEntries = {};
	static final String[] extraEntries = {};
	static final String[] optionalEntries = {};
}
