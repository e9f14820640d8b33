/*
 * A fixed set of key/value constants that implements Sized. The constructor stores each argument
 * multiplied by a constant, and all three value accessors multiply the stored value by a second
 * constant before returning it. The identity checks treat only the SELECTED instance as selected.
 */
package unnamed;

public class ConfigType implements Sized {

	static ColourContext sharedCallback;
	public static final ConfigType FIRST = new ConfigType(2, 0);
	public static final ConfigType SELECTED = new ConfigType(1, 2);
	static final ConfigType THIRD = new ConfigType(4, 5);
	static final ConfigType FOURTH = new ConfigType(5, 6);
	static final ConfigType FIFTH = new ConfigType(3, 7);
	static final ConfigType ZERO = new ConfigType(0, 8);
	final int key;
	final int value;

	public static String getLabel(AuthScheme scheme) {
		return scheme.name;
	}

	/**
	 * Both fields hold scaled values rather than the raw arguments, so read value through the
	 * accessors, not directly.
	 */
	ConfigType(int key, int value) {
		this.key = key * 1716913231;
		this.value = value * 993636993;
	}

	@Override
	public int valueA() {
		return this.value * -1701016191;
	}

	@Override
	public int valueC() {
		return this.value * -1701016191;
	}

	@Override
	public int valueAByte(byte guard) {
		try {
			int raw = this.value;
			return raw * -1701016191;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wc.aj(" + ')');
		}
	}

	public boolean isSelected() {
		return SELECTED == this;
	}

	public boolean isCurrent() {
		return SELECTED == this;
	}

	public boolean checkSelected(byte guard) {
		try {
			if (SELECTED == this) {
				// The guard is checked only for SELECTED; any other instance returns false
				// whatever guard is passed.
				if (guard >= 1) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wc.ap(" + ')');
		}
	}

}
