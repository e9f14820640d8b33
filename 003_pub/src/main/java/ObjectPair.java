/*
 * Holds an immutable pair of two nullable objects with null-aware equality, a hash that weights
 * the second element by 31, and a "first, second" text form, several of which are repeated under
 * other names without exception wrapping. It also carries static client state and a routine that
 * empties the client menu and writes a default entry into its first slot.
 */
import jvva.awt.FontMetrics;

public class ObjectPair {

    static WorldEntry[] entries;

    static FontMetrics fontMetrics;

    public final Object first;
    public final Object second;

    public ObjectPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The menu is closed and emptied, slot 0 is filled with the default option, an empty label,
     * type 1006, a false flag and no attachment, and only then is the count set and the menu
     * refreshed a second time.
     */
    static void resetClientState(byte guard) {
        try {
            client.menu.entryCount = 0;
            client.menu.refresh(-1);
            client.menuOpen = false;
            client.menu.ids[0] = -1;
            client.menu.options[0] = Strings.defaultMenuOption;
            client.menu.labels[0] = "";
            client.menu.types[0] = 1006;
            client.menu.flags[0] = false;
            client.menu.attachments[0] = null;
            // entry count is stored in encoded form
            client.menu.entryCount = -1286620329;
            client.menu.refresh(-1);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "vk.li(" + ')');
        }
    }

    public String formatPair() {
        return this.first + ", " + this.second;
    }

    public String toDisplayString() {
        return this.first + ", " + this.second;
    }

    public int computeHash() {
        // Null elements count as 0: hashes 1 and 2 give 1 + 2*31 = 63, while the swapped pair
        // gives 2 + 1*31 = 33.
        return 0 + (first == null ? 0 : this.first.hashCode()) + (this.second == null ? 0 : this.second.hashCode() * 31);
    }

    public int computeHashAlt() {
        // Uses a different multiplier, so its value generally differs from hashCode and
        // computeHash.
        return 0 + (first == null ? 0 : this.first.hashCode()) + (this.second == null ? 0 : this.second.hashCode() * -855052575);
    }

    @Override
    public boolean equals(Object other) {
        try {
            // instanceof accepts subclasses too; elements are compared with their own equals, and
            // two null elements match.
            if (other != null && other instanceof ObjectPair) {
                ObjectPair pair = (ObjectPair)other;
                if (this.first == null) {
                    if (pair.first != null) {
                        return false;
                    }
                } else if (!this.first.equals(pair.first)) {
                    return false;
                }

                if (this.second == null) {
                    if (pair.second != null) {
                        return false;
                    }
                } else if (!this.second.equals(pair.second)) {
                    return false;
                }

                return true;
            } else {
                return false;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "vk.equals(" + ')');
        }
    }

    /**
     * Same comparison as equals without the exception wrapping; isEqualTo below is identical.
     */
    public boolean sameAs(Object other) {
        if (other != null && other instanceof ObjectPair) {
            ObjectPair pair = (ObjectPair)other;
            if (this.first == null) {
                if (pair.first != null) {
                    return false;
                }
            } else if (!this.first.equals(pair.first)) {
                return false;
            }

            if (this.second == null) {
                if (pair.second != null) {
                    return false;
                }
            } else if (!this.second.equals(pair.second)) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    public boolean isEqualTo(Object other) {
        if (other != null && other instanceof ObjectPair) {
            ObjectPair pair = (ObjectPair)other;
            if (this.first == null) {
                if (pair.first != null) {
                    return false;
                }
            } else if (!this.first.equals(pair.first)) {
                return false;
            }

            if (this.second == null) {
                if (pair.second != null) {
                    return false;
                }
            } else if (!this.second.equals(pair.second)) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        try {
            // Agrees with equals: pairs with equal elements get equal hashes, as long as the
            // elements' own equals and hashCode agree.
            return 0 + (this.first == null ? 0 : this.first.hashCode()) + (this.second == null ? 0 : this.second.hashCode() * 31);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "vk.hashCode(" + ')');
        }
    }

    @Override
    public String toString() {
        try {
            // String concatenation prints null elements as "null", so a pair of "a" and null gives
            // "a, null".
            return this.first + ", " + this.second;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "vk.toString(" + ')');
        }
    }
}
