package unnamed;

/**
 * The eight strings of the platform record (003_pub's computeLength holder) whose encoded size
 * SoundFilter.computeLength gives. No file in the tree fills or writes one.
 */
public class PlatformInfo {
	String name, tag, label, hint, prefix, suffix, group, owner;

	/** The size counts every string, so each must be present. */
	void validate() {
		if (name == null || tag == null || label == null || hint == null || prefix == null || suffix == null || group == null || owner == null) {
			throw new IllegalStateException();
		}
	}
}
