package unnamed;

/**
 * The client's build kind; its path names the cache folder (FileStoreConfig.initCacheDirectories).
 * The client starts as FIRST.
 */
public class HandleTable {
	public static final HandleTable FIRST = new HandleTable("live");
	public static final HandleTable SECOND = new HandleTable("beta");
	public static final HandleTable THIRD = new HandleTable("test");
	public static final HandleTable FOURTH = new HandleTable("dev");

	public final String path;

	HandleTable(String path) {
		this.path = path;
	}
}
