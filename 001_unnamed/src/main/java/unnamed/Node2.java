package unnamed;

import net.runelite.api.Nameable;

/**
 * Base of the name-keyed entries a NodeCache holds (ChatPlayerEntry, SortableNode): the current
 * name (key) and the previous name (altKey). Entries order by name unless a subclass orders
 * them otherwise.
 */
public class Node2 implements Comparable, Nameable {

	PlayerName key;
	PlayerName altKey;

	Node2() {
	}

	/**
	 * NodeCache sets both keys before it maps the entry.
	 */
	void setKeys(PlayerName key, PlayerName altKey, byte guard) {
		this.key = key;
		this.altKey = altKey;
	}

	/**
	 * Called by NodeCache once another entry has taken over this entry's alt key (or key); the
	 * plain entry keeps nothing that depends on it.
	 */
	void onKeyCleared(int guard) {
	}

	public PlayerName getName(int guard) {
		return this.key;
	}

	@Override
	public String getName() {
		return this.key.getRawText();
	}

	int compareTo(Node2 other, byte guard) {
		return PlayerName.compareText(this.key, other.key, -1272671100);
	}

	@Override
	public int compareTo(Object other) {
		return this.compareTo((Node2) other, (byte) 0);
	}

	/**
	 * The previous name as text for the scripts, "" when the entry has none.
	 */
	public String getPreviousName(byte guard) {
		return this.altKey == null ? "" : this.altKey.getRawText();
	}
}
