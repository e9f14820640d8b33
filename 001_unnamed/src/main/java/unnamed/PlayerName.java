package unnamed;

import net.runelite.client.util.Text;

/**
 * Equality, hashing and ordering read only the tag-stripped text, so names that differ only in
 * markup count as the same name.
 */
public class PlayerName implements Comparable {

	static final int maxLength = 256;

	String rawText;
	String plainText;

	/**
	 * The given text is kept as is, and the key used for comparison is derived by removing its
	 * tags after validation.
	 */
	public PlayerName(String var1) {
		this.rawText = var1;
		Base37Codec2.normalizeName(var1);
		this.plainText = Text.removeTags(this.rawText);
	}

	/**
	 * A new array is built on each call, so a caller may change it without affecting others.
	 */
	public static HandleTable[] getModes(byte var0) {
		try {
			return new HandleTable[] { HandleTable.FIRST, HandleTable.SECOND, HandleTable.THIRD, HandleTable.FOURTH };
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "xm.ap()");
		}
	}

	public PlayerName(String var1, LabelStyle var2) {
		this.rawText = var1;
		Base37Codec2.normalizeName(var1);
		this.plainText = Text.removeTags(this.rawText);
	}

	public static String rawTextOf(PlayerName var0, int var1) {
		if (var0 == null) {
			var0.getPlainTextChecked(var1);
		}

		try {
			return var0.rawText;
		} catch (RuntimeException var3) {
			throw ErrorWrapper.wrap(var3, "xm.ap()");
		}
	}

	public String getRawText() {
		return this.rawText;
	}

	public String getPlainTextChecked(int var1) {
		try {
			return this.plainText;
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "xm.ap()");
		}
	}

	public String getPlainTextOrThrow(int var1) {
		try {
			return this.plainText;
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "xm.aj()");
		}
	}

	public String getPlainText() {
		return this.plainText;
	}

	/**
	 * Returns false when there is no plain text. When there is, it returns true only for a flag
	 * below the threshold, and otherwise throws.
	 */
	public boolean hasPlainText(int var1) {
		try {
			if (this.plainText != null) {
				if (var1 >= -654684761) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "xm.an()");
		}
	}


	public static boolean textEquals(PlayerName var0, Object var1) {
		if (var0 == null) {
			var0.rawEquals(var1);
		}

		if (var1 instanceof PlayerName) {
			PlayerName var2 = (PlayerName) var1;
			return var0.plainText == null ? var2.plainText == null : (var2.plainText == null ? false : (var0.hashCode() != var2.hashCode() ? false : var0.plainText.equals(var2.plainText)));
		} else {
			return false;
		}
	}

	public boolean equals(Object var1) {
		try {
			if (var1 instanceof PlayerName) {
				PlayerName var2 = (PlayerName)var1;
				// A hash mismatch rejects early before the full string compare. A null plain text
				// equals only another null.
				return this.plainText == null ? var2.plainText == null : (var2.plainText == null ? false : (this.hashCode() != var2.hashCode() ? false : this.plainText.equals(var2.plainText)));
			} else {
				return false;
			}
		} catch (RuntimeException var3) {
			throw ErrorWrapper.wrap(var3, "xm.equals()");
		}
	}

	public boolean contentEquals(Object var1) {
		if (var1 instanceof PlayerName) {
			PlayerName var2 = (PlayerName)var1;
			return this.plainText == null ? var2.plainText == null : (var2.plainText == null ? false : (this.hashCode() != var2.hashCode() ? false : this.plainText.equals(var2.plainText)));
		} else {
			return false;
		}
	}

	public boolean rawEquals(Object var1) {
		try {
			if (var1 instanceof PlayerName) {
				PlayerName var2 = (PlayerName)var1;
				return this.plainText == null ? var2.plainText == null : (var2.plainText == null ? false : (this.hashCode() != var2.plainHashCode() ? false : this.plainText.equals(var2.plainText)));
			} else {
				return false;
			}
		} catch (RuntimeException var3) {
			throw ErrorWrapper.wrap(var3, "xm.equals()");
		}
	}

	public static int plainHashOf(PlayerName var0) {
		String var1 = var0.plainText;
		return var1 == null ? 0 : var1.hashCode();
	}

	public int plainHashCode() {
		String var1 = this.plainText;
		return var1 == null ? 0 : var1.hashCode();
	}

	/**
	 * This agrees with equals because both read only plainText, and a null text hashes to 0.
	 */
	public int hashCode() {
		try {
			String var1 = this.plainText;
			return var1 == null ? 0 : var1.hashCode();
		} catch (RuntimeException var3) {
			throw ErrorWrapper.wrap(var3, "xm.hashCode()");
		}
	}

	public String toRawString() {
		return rawTextOf(this, 525324031);
	}

	public String toString() {
		try {
			return rawTextOf(this, 1318195369);
		} catch (RuntimeException var3) {
			throw ErrorWrapper.wrap(var3, "xm.toString()");
		}
	}

	/**
	 * A null plain text sorts after any non-null one, and two nulls compare as 0. Any flag other
	 * than the one callers pass makes a null branch throw IllegalStateException.
	 */
	public static int compareText(PlayerName var0, PlayerName var1, int var2) {
		if (var0 == null) {
			var0.compareWithFlag(var0, var2);
		}

		try {
			String var3 = var0.plainText;
			if (var3 == null) {
				if (var2 != -1272671100) {
					throw new IllegalStateException();
				}

				// For example, null against "a" gives 1, so names without text go last.
				return var1.plainText == null ? 0 : 1;
			} else {
				String var4 = var1.plainText;
				if (var4 == null) {
					if (var2 != -1272671100) {
						throw new IllegalStateException();
					}

					return -1;
				} else {
					return var3.compareTo(var4);
				}
			}
		} catch (RuntimeException var5) {
			throw ErrorWrapper.wrap(var5, "xm.ai()");
		}
	}

	public static int compareNullSafe(PlayerName var0, PlayerName var1) {
		if (var0 == null) {
			var0.getRawText();
		}

		String var2 = var0.plainText;
		if (var2 == null) {
			return var1.plainText == null ? 0 : 1;
		} else {
			String var3 = var1.plainText;
			if (var3 == null) {
				return -1;
			} else {
				return var2.compareTo(var3);
			}
		}
	}

	public int compareWith(PlayerName var1) {
		String var2 = this.plainText;
		if (var2 == null) {
			return var1.plainText == null ? 0 : 1;
		} else {
			String var3 = var1.plainText;
			if (var3 == null) {
				return -1;
			} else {
				return var2.compareTo(var3);
			}
		}
	}

	public int compareWithOther(PlayerName var1) {
		String var2 = this.plainText;
		if (var2 == null) {
			return var1.plainText == null ? 0 : 1;
		} else {
			String var3 = var1.plainText;
			if (var3 == null) {
				return -1;
			} else {
				return var2.compareTo(var3);
			}
		}
	}

	public int compareWithFlag(PlayerName var1, int var2) {
		try {
			if (this.plainText == null) {
				if (var2 != -1272671100) {
					throw new IllegalStateException();
				}

				return var1.plainText == null ? 0 : 1;
			} else if (var1.plainText == null) {
				if (var2 != -1272671100) {
					throw new IllegalStateException();
				}

				return -1;
			} else {
				return this.plainText.compareTo(var1.plainText);
			}
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "xm.ai()");
		}
	}

	public int compareUnchecked(Object var1) {
		return compareText(this, (PlayerName)var1, -1272671100);
	}

	public int compareLoose(Object var1) {
		return compareText(this, (PlayerName)var1, -1272671100);
	}

	public int compareSafe(Object var1) {
		return compareText(this, (PlayerName)var1, -1272671100);
	}

	/**
	 * The cast is unchecked, so a non-PlayerName argument fails with ClassCastException, which is
	 * then wrapped.
	 */
	public int compareTo(Object var1) {
		try {
			return compareText(this, (PlayerName)var1, -1272671100);
		} catch (RuntimeException var3) {
			throw ErrorWrapper.wrap(var3, "xm.compareTo()");
		}
	}

	/**
	 * If the node is not in the cache (index -1), nothing is removed. Otherwise the slot at the
	 * found index is removed first, then the static removal runs.
	 */
	public static void removeEntry(NodeCache var0, Node2 var1) {
		if (var0 == null) {
			var0.countValueAgain();
		}

		int var2 = var0.indexOfNode(var1, (byte) -120);
		if (-1 == var2) {
			return;
		}

		var0.removeAt(var2, (byte) 1);
		NodeCache.removeStatic(var0, var1, 873152264);
	}

	public String currentPlainText() {
		return this.plainText;
	}

	public String currentRawText() {
		return this.rawText;
	}
}
