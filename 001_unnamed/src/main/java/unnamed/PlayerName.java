/*
 * Wraps a name, keeping the given text with its tags and a copy with tags removed by RuneLite's
 * Text.removeTags. equals, hashCode and compareTo use only the tag-free copy, while toString
 * returns the tagged text. Equality checks hash codes before comparing the strings, and ordering
 * puts a null text after any non-null one. Several methods take a guard int; RuntimeExceptions
 * inside them are rethrown through ErrorWrapper.wrap with a method tag. removeEntry deletes a node
 * from a NodeCache by index.
 */
package unnamed;

import net.runelite.client.util.Text;

public class PlayerName implements Comparable {

	static final int maxLength = 256;

	String rawText;
	/**
	 * Tag-free form of rawText and the only field read by equality, hashing and ordering; every
	 * comparison handles it being null.
	 */
	String plainText;

	public PlayerName(String text) {
		this.rawText = text;
		Base37Codec2.normalizeName(text);
		this.plainText = Text.removeTags(this.rawText);
	}

	/**
	 * Builds a new array on each call, holding the four HandleTable constants in the order FIRST,
	 * SECOND, THIRD, FOURTH.
	 */
	public static HandleTable[] getModes(byte guard) {
		try {
			return new HandleTable[] { HandleTable.FIRST, HandleTable.SECOND, HandleTable.THIRD, HandleTable.FOURTH };
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "xm.ap()");
		}
	}

	public PlayerName(String text, LabelStyle style) {
		this.rawText = text;
		Base37Codec2.normalizeName(text);
		this.plainText = Text.removeTags(this.rawText);
	}

	/**
	 * Returns the text with its tags; toString and toRawString both go through here.
	 */
	public static String rawTextOf(PlayerName name, int guard) {
		if (name == null) {
			name.getPlainTextChecked(guard);
		}

		try {
			return name.rawText;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "xm.ap()");
		}
	}

	public String getRawText() {
		return this.rawText;
	}

	public String getPlainTextChecked(int guard) {
		try {
			return this.plainText;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "xm.ap()");
		}
	}

	public String getPlainTextOrThrow(int guard) {
		try {
			return this.plainText;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "xm.aj()");
		}
	}

	public String getPlainText() {
		return this.plainText;
	}

	/**
	 * Returns false when plainText is null. Otherwise it returns true only if guard is below
	 * -654684761; any other guard throws IllegalStateException, which the catch passes to
	 * ErrorWrapper.wrap.
	 */
	public boolean hasPlainText(int guard) {
		try {
			if (this.plainText != null) {
				if (guard >= -654684761) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "xm.an()");
		}
	}


	public static boolean textEquals(PlayerName name, Object other) {
		if (name == null) {
			name.rawEquals(other);
		}

		if (other instanceof PlayerName) {
			PlayerName otherName = (PlayerName) other;
			// Two null texts are equal, and null never equals non-null. A hash mismatch ends the
			// check before the full string compare, so "<b>abc</b>" and "abc" are equal once tags
			// are removed.
			return name.plainText == null ? otherName.plainText == null : (otherName.plainText == null ? false : (name.hashCode() != otherName.hashCode() ? false : name.plainText.equals(otherName.plainText)));
		} else {
			return false;
		}
	}

	public boolean equals(Object other) {
		try {
			if (other instanceof PlayerName) {
				PlayerName otherName = (PlayerName)other;
				return this.plainText == null ? otherName.plainText == null : (otherName.plainText == null ? false : (this.hashCode() != otherName.hashCode() ? false : this.plainText.equals(otherName.plainText)));
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "xm.equals()");
		}
	}

	public boolean contentEquals(Object other) {
		if (other instanceof PlayerName) {
			PlayerName otherName = (PlayerName)other;
			return this.plainText == null ? otherName.plainText == null : (otherName.plainText == null ? false : (this.hashCode() != otherName.hashCode() ? false : this.plainText.equals(otherName.plainText)));
		} else {
			return false;
		}
	}

	public boolean rawEquals(Object other) {
		try {
			if (other instanceof PlayerName) {
				PlayerName otherName = (PlayerName)other;
				// Compares this.hashCode() with the other's plainHashCode(); both hash plainText
				// the same way, so the result matches equals.
				return this.plainText == null ? otherName.plainText == null : (otherName.plainText == null ? false : (this.hashCode() != otherName.plainHashCode() ? false : this.plainText.equals(otherName.plainText)));
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "xm.equals()");
		}
	}

	public static int plainHashOf(PlayerName name) {
		String text = name.plainText;
		return text == null ? 0 : text.hashCode();
	}

	public int plainHashCode() {
		String text = this.plainText;
		return text == null ? 0 : text.hashCode();
	}

	/**
	 * Hashes only plainText, with 0 for null, which keeps it consistent with equals.
	 */
	public int hashCode() {
		try {
			String text = this.plainText;
			return text == null ? 0 : text.hashCode();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "xm.hashCode()");
		}
	}

	public String toRawString() {
		return rawTextOf(this, 525324031);
	}

	public String toString() {
		try {
			return rawTextOf(this, 1318195369);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "xm.toString()");
		}
	}

	/**
	 * Orders by String.compareTo on the tag-free texts. A null text sorts after any non-null one:
	 * null vs "abc" gives 1, "abc" vs null gives -1, and two nulls give 0. When a null is
	 * involved, guard must be -1272671100 or IllegalStateException is thrown. compareTo and the
	 * three compare* wrappers below always pass that value.
	 */
	public static int compareText(PlayerName name, PlayerName other, int guard) {
		if (name == null) {
			name.compareWithFlag(name, guard);
		}

		try {
			String text = name.plainText;
			if (text == null) {
				if (guard != -1272671100) {
					throw new IllegalStateException();
				}

				return other.plainText == null ? 0 : 1;
			} else {
				String otherText = other.plainText;
				if (otherText == null) {
					if (guard != -1272671100) {
						throw new IllegalStateException();
					}

					return -1;
				} else {
					return text.compareTo(otherText);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "xm.ai()");
		}
	}

	/**
	 * Gives the same ordering as compareText with no guard check; other must not be null.
	 */
	public static int compareNullSafe(PlayerName name, PlayerName other) {
		if (name == null) {
			name.getRawText();
		}

		String text = name.plainText;
		if (text == null) {
			return other.plainText == null ? 0 : 1;
		} else {
			String otherText = other.plainText;
			if (otherText == null) {
				return -1;
			} else {
				return text.compareTo(otherText);
			}
		}
	}

	public int compareWith(PlayerName other) {
		String text = this.plainText;
		if (text == null) {
			return other.plainText == null ? 0 : 1;
		} else {
			String otherText = other.plainText;
			if (otherText == null) {
				return -1;
			} else {
				return text.compareTo(otherText);
			}
		}
	}

	public int compareWithOther(PlayerName other) {
		String text = this.plainText;
		if (text == null) {
			return other.plainText == null ? 0 : 1;
		} else {
			String otherText = other.plainText;
			if (otherText == null) {
				return -1;
			} else {
				return text.compareTo(otherText);
			}
		}
	}

	/**
	 * Instance form of compareText with the same null ordering and the same guard rule.
	 */
	public int compareWithFlag(PlayerName other, int guard) {
		try {
			if (this.plainText == null) {
				if (guard != -1272671100) {
					throw new IllegalStateException();
				}

				return other.plainText == null ? 0 : 1;
			} else if (other.plainText == null) {
				if (guard != -1272671100) {
					throw new IllegalStateException();
				}

				return -1;
			} else {
				return this.plainText.compareTo(other.plainText);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "xm.ai()");
		}
	}

	public int compareUnchecked(Object other) {
		return compareText(this, (PlayerName)other, -1272671100);
	}

	public int compareLoose(Object other) {
		return compareText(this, (PlayerName)other, -1272671100);
	}

	public int compareSafe(Object other) {
		return compareText(this, (PlayerName)other, -1272671100);
	}

	/**
	 * A non-PlayerName argument fails the cast with ClassCastException, a RuntimeException, so it
	 * is wrapped like other errors.
	 */
	public int compareTo(Object other) {
		try {
			return compareText(this, (PlayerName)other, -1272671100);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "xm.compareTo()");
		}
	}

	/**
	 * Finds the node's index in the cache; -1 means the node is absent and nothing changes.
	 * Otherwise the entry is removed at that index first, then NodeCache.removeStatic is called
	 * with the same node.
	 */
	public static void removeEntry(NodeCache cache, Node2 node) {
		if (cache == null) {
			cache.countValueAgain();
		}

		int index = cache.indexOfNode(node, (byte) -120);
		if (-1 == index) {
			return;
		}

		cache.removeAt(index, (byte) 1);
		NodeCache.removeStatic(cache, node, 873152264);
	}

	public String currentPlainText() {
		return this.plainText;
	}

	public String currentRawText() {
		return this.rawText;
	}
}
