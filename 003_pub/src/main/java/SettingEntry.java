/**
 * An Effect carrying a 16-bit value and an enabled flag: the read methods take them from a
 * Buffer2, and the apply methods pass them to Archive.write. Static helpers parse a position
 * record, look up a registry entry's capacity, and test a CacheGroup for an entry.
 */
public class SettingEntry extends Effect {

	static final int FLAG_SIZE = 8;
	public static final int MAX_LENGTH = 8192;

	static int cachedCount;
	static CacheGroup sharedBuffer;
	static String LABEL;

	int value;
	boolean enabled;
	final PacketStateBuilder owner;

	SettingEntry(PacketStateBuilder owner) {
		super();
		// The value is stored multiplied by a constant and is replaced whenever one of the read
		// methods runs.
		this.value = -4517357;
		this.owner = owner;
	}

	/**
	 * Reads one unsigned short and then four unsigned bytes in that order. Returns null for a null
	 * buffer, or when the short or the third value is below 1, after all five have been consumed.
	 * A flag of 32768 or less throws before anything is read.
	 */
	static PositionState2 readConfig(Buffer2 buffer, int flag) {
		try {
			if (buffer != null) {
				if (flag <= 32768) {
					throw new IllegalStateException();
				}
				final int y = buffer.readUnsignedShort(-436527299);
				final int x = Buffer2.readUnsignedByte(buffer, (byte) -34);
				final int height = Buffer2.readUnsignedByte(buffer, (byte) -71);
				final int offX = Buffer2.readUnsignedByte(buffer, (byte) 61);
				final int offY = Buffer2.readUnsignedByte(buffer, (byte) -17);
				if (y < 1 || height < 1 || offX < 0 || offY < 0) {
					return null;
				} else {
					return new PositionState2(y, x, height, offX, offY);
				}
			} else {
				return null;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, new StringBuilder().append("fy.ac(").append(')').toString());
		}
	}

	/**
	 * Returns -1 when the key is absent or its entry is the link sentinel's value; otherwise
	 * returns the linked entry's capacity read through a multiplier.
	 */
	static int lookupIndex(int key, int version) {
		try {
			final Projector token = (Projector) ObjectRegistry.entries.get(key);
			if (token == null) {
				if (version <= -2093641787) {
					throw new IllegalStateException();
				}
				return -1;
			}

			if (token.entry == ObjectRegistry.linkSentinel.value) {
				if (version <= -2093641787) {
					throw new IllegalStateException();
				}
				return -1;
			} else {
				final Projector group = (Projector) token.entry;
				return 1352901255 * group.capacity;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, new StringBuilder().append("fy.am(").append(')').toString());
		}
	}

	public static boolean isActive(PathState state) {
		return state.done;
	}
	
	public static boolean hasEntry(CacheGroup cacheGroup, int i) {
		if(cacheGroup == null) {
			return false;
		}
		
		return cacheGroup.findEntry(i, (byte)75) != null;
	}

	@Override
	void readParams(Buffer2 buffer) {
		// enabled is true only for a byte of exactly 1; any other byte, including 2, gives false.
		value = buffer.readUnsignedShort(626344721) * 4517357;
		enabled = Buffer2.readUnsignedByte(buffer, (byte) -58) == 1;
	}

	@Override
	void applyToTarget(Archive target) {
        // The stored value is read back through a multiplier before it is written to the target.
        target.write(value * -1359579163, enabled, 988362974);
    }

	@Override
	void applyWithFlag(Archive target, int flag) {
        try {
            target.write(value * -1359579163, enabled, -385151813);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("fy.aj(").append(')').toString());
        }
    }

	@Override
	void readSettings(Buffer2 buffer) {
		value = buffer.readUnsignedShort(-1345560759) * 4517357;
		enabled = Buffer2.readUnsignedByte(buffer, (byte) -21) == 1;
	}

	@Override
	void applyToState(Archive state) {
        state.write(value * -1359579163, enabled, -1105598542);
    }

	@Override
	void readSettingsChecked(Buffer2 buffer, int flag) {
        try {
            value = buffer.readUnsignedShort(1486000293) * 4517357;
            // The value is already updated before this check, so a throw leaves the new value with
            // the old enabled flag.
            final boolean set = Buffer2.readUnsignedByte(buffer, (byte) 3) == 1;
            if (set && flag >= 774071844) {
                throw new IllegalStateException();
            }
            enabled = set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("fy.ap(").append(')').toString());
        }
    }

}
