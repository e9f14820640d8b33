package unnamed;

/**
 * The shared content config of type-11 components (ResourceLoader2.config): the last resource a
 * loader named, with its two arguments; script opcode 1152 asks whether a resource's label
 * matches it, and logout clears it. Also holds one of the archives.
 */
public class CacheA {

	static final CacheA defaultConfig = new CacheA();
	static CacheGroup store;

	String name;
	String firstArg;
	String secondArg;

	void load(String name, String firstArg, String secondArg, byte guard) {
		this.name = name;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
	}

	/** Forgets the loaded resource name. */
	void clearName(int guard) {
		this.name = null;
	}

	/** Forgets the two load arguments. */
	void clearArgs(int guard) {
		this.firstArg = null;
		this.secondArg = null;
	}

	static boolean matches(CacheA config, String label, int guard) {
		return label != null && label.equals(config.name);
	}

	/** A type-11 event (1 clicked, 3 loaded) names its resource's label as the last one named. */
	void noteEvent(int event, String label, byte guard) {
		this.name = label;
	}
}
