/**
 * Orders PlayerPosition objects by their sort keys, and the final descending field decides which
 * position's key goes first. The Comparator entry points cast both arguments and route them to
 * compareBySortKey. When either position's worldId product is zero, the inherited compareDefault
 * sets the order; otherwise both getSortKey results go to CanonicalKeys.compare. compareKeys,
 * compareKeyOrder and compareKeyRank make this same choice without the guard byte. Static helpers
 * set client.featureEnabled, reset an Element's buffer and read a Level's entry count.
 */
public class FlagComparator extends AbstractComparator {
	
	static final double SCALE = 2607.5945876176133;
	
	static final int BUFFER_CAPACITY = 2048;
	
	static Cache cache;
	
	final boolean descending;
	
	public FlagComparator(boolean flag) {
		// True passes the first position's sort key to CanonicalKeys.compare first; false swaps
		// the two keys, which reverses the order.
		descending = flag;
	}
	
	public static void resetBuffer(Element element) {
		element.buffer.reset(226109284);
	}
	
	public static int sizeOf(Level level) {
		return level.entries.size(-553046087);
	}
	
	/**
	 * Casts both arguments and delegates with guard byte 8, the value compareBySortKey accepts; an
	 * argument that is not a PlayerPosition raises ClassCastException.
	 */
	public static int compare(FlagComparator comparator, Object first, Object second) {
		if (comparator == null) {
			return comparator.compare(first, first);
		}
		return comparator.compareBySortKey((PlayerPosition) first, (PlayerPosition) second, (byte) 8);
	}
	
	static void setFeatureEnabled(boolean flag, byte magic) {
		try {
			client.featureEnabled = flag;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ev.me(" + ')');
		}
	}
	
	int compareKeys(PlayerPosition player, PlayerPosition other) {
		if (player.worldId * -654684761 == 0
				|| other.worldId * -654684761 == 0) {
			return compareDefault(player, other, -1732180908);
		}
		return descending
			? CanonicalKeys.compare(player.getSortKey(-616799151), other.getSortKey(-1291434400), -1272671100)
			: CanonicalKeys.compare(other.getSortKey(344053042), player.getSortKey(-772106982), -1272671100);
	}
	
	int compareKeyOrder(PlayerPosition player, PlayerPosition other) {
		if (player.worldId * -654684761 == 0
				|| other.worldId * -654684761 == 0) {
			return compareDefault(player, other, -1818861750);
		}
		return descending
			? CanonicalKeys.compare(player.getSortKey(-1771867089), other.getSortKey(1503979561), -1272671100)
			: CanonicalKeys.compare(other.getSortKey(894241811), player.getSortKey(-1284709827), -1272671100);
	}
	
	int compareKeyRank(PlayerPosition player, PlayerPosition other) {
		if (player.worldId * -654684761 == 0
				|| other.worldId * -654684761 == 0) {
			return compareDefault(player, other, -2027596108);
		}
		return descending
			? CanonicalKeys.compare(player.getSortKey(-106679039), other.getSortKey(-1880204883), -1272671100)
			: CanonicalKeys.compare(other.getSortKey(-225691540), player.getSortKey(884900437), -1272671100);
	}
	
	public int compareAlternate(Object first, Object second) {
		return compareBySortKey((PlayerPosition) first, (PlayerPosition) second, (byte) 8);
	}
	
	int compareKeyWeight(PlayerPosition player, PlayerPosition other) {
		if (player.worldId * 2073342670 == 0
				|| other.worldId * -397875471 == 0) {
			return compareDefault(player, other, -1890340068);
		}
		return descending
			? CanonicalKeys.compare(player.getSortKey(957343488), other.getSortKey(-1458579723), -1272671100)
			: CanonicalKeys.compare(other.getSortKey(-1678342174), player.getSortKey(894958839), -1272671100);
	}
	
	/**
	 * The guard byte is checked only after a nonzero worldId product is seen, and any value but 8
	 * then throws IllegalStateException, which the catch below wraps.
	 */
	int compareBySortKey(PlayerPosition player, PlayerPosition other, byte magic) {
		try {
			if (player.worldId * -654684761 != 0) {
				if (magic != 8)
					throw new IllegalStateException();
				if (other.worldId * -654684761 != 0) {
					if (magic != 8)
						throw new IllegalStateException();
					// Example: with descending true, keys kA and kB give CanonicalKeys.compare(kA,
					// kB); with false they give compare(kB, kA), so the key order is reversed.
					return descending ? (CanonicalKeys.compare(player.getSortKey(-1847948986), other.getSortKey(770737756), -1272671100)) : (CanonicalKeys.compare(other.getSortKey(1805462113), player.getSortKey(567761026), -1272671100));
				}
			}
			return compareDefault(player, other, -1164574996);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ev.ap(" + ')');
		}
	}
	
	/**
	 * A ClassCastException from an argument that is not a PlayerPosition is also a
	 * RuntimeException, so it is wrapped with the "ev.compare(" tag.
	 */
	@Override
	public int compare(Object first, Object second) {
		try {
			return compareBySortKey((PlayerPosition) first, (PlayerPosition) second, (byte) 8);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ev.compare(" + ')');
		}
	}
}
