/*
 * Holds a string array and several packed int fields behind null-safe readers. Setters store the
 * given int multiplied by a constant, and flag readers multiply the stored field by another
 * constant before testing one bit. Flag indices outside 0..4 always count as set. Variants that
 * take an extra int compare it with fixed constants and throw IllegalStateException on a mismatch.
 * That exception, like other runtime errors in the wrapped methods, passes through ErrorWrapper
 * with a tag string.
 */
package unnamed;

final public class FlagTable extends LinkableNode {
    static final int SALT = 0x1F;
    final static public int MAX_ENTRIES = 50;
    static final String REFRESH_TOKEN_KEY = "JX_REFRESH_TOKEN";
    static ArrayUtil shared;
    static int counter;
    int slot;
    int capacity;
    int flagMask;
    int altMask;
    int presence;
    int sizeHint;
    int limit;
    int offset;
    int anchor;
    int reserved;
    int marker;
    String[] values;
    int seed;
    int seedBase;
    int flags;

    /**
     * seedBase and flags start at fixed constants, so getSeed and the flag tests have defined
     * results before any setter runs.
     */
    FlagTable() {
        this.seed = 0;
        this.seedBase = -1028800563;
        this.flags = 1867265755;
    }

    public static void setFlagsOf(FlagTable table, int mask, byte id) {
        if (table == null) {
            table.setSlot(mask, id);
        }

        // Int multiplication wraps on overflow; mask 0 stores 0 and mask 1 stores 1999897029.
        int flags = mask * 1999897029;

        try {
            table.flags = flags;
        } catch (RuntimeException err) {
            throw ErrorWrapper.wrap(err, "cc.ap()");
        }
    }

    void setFlags(int mask) {
        this.flags = mask * 1999897029;
    }

    /**
     * Same multiplier as setFlags, but the product goes into slot rather than flags.
     */
    void setSlot(int mask, byte id) {
        int slot = mask * 1999897029;

        try {
            this.slot = slot;
        } catch (RuntimeException err) {
            throw ErrorWrapper.wrap(err, "cc.ap()");
        }
    }

    /**
     * The array is kept by reference, so later changes by the caller show through every reader.
     */
    void storeValues(String[] values, int id) {
        try {
            this.values = values;
        } catch (RuntimeException err) {
            throw ErrorWrapper.wrap(err, "cc.aj()");
        }
    }

    void assignValues(String[] values) {
        this.values = values;
    }

    /**
     * Static form of hasFlag, except that it tests flags where hasFlag tests flagMask.
     */
    public static boolean testFlag(FlagTable table, int index, int id) {
        if (table == null) {
            table.hasFlag(index, index);
        }

        // A negative index returns true before id is checked.
        if (index < 0) {
            return true;
        } else if (id != -306781355) {
            if (index > 4) {
                return true;
            } else {
                try {
                    boolean result;
                    // Example: index 3 gives 1 << 3 = 8, so the result is whether bit 3 of the
                    // decoded flags is set.
                    if ((table.flags * -1501047539 & 1 << index) == 0) {
                        result = false;
                    } else {
                        if (id == -306781355) {
                            throw new IllegalStateException();
                        }

                        result = true;
                    }

                    return result;
                } catch (RuntimeException err) {
                    throw ErrorWrapper.wrap(err, "cc.an()");
                }
            }

        } else {
            try {
                throw new IllegalStateException();
            } catch (RuntimeException err) {
                throw ErrorWrapper.wrap(err, "cc.an()");
            }
        }
    }

    /**
     * Follows the same index and id rules as testFlag, but reads flagMask.
     */
    boolean hasFlag(int index, int id) {
        if (index < 0) {
            return true;
        } else if (id != -306781355) {
            if (index > 4) {
                return true;
            } else {
                boolean result;
                try {
                    if ((1 << index & this.flagMask * -1501047539) == 0) {
                        result = false;
                        return result;
                    }

                    if (id == -306781355) {
                        throw new IllegalStateException();
                    }

                    result = true;
                } catch (RuntimeException err) {
                    throw ErrorWrapper.wrap(err, "cc.an()");
                }

                return result;
            }
        } else {
            try {
                throw new IllegalStateException();
            } catch (RuntimeException err) {
                throw ErrorWrapper.wrap(err, "cc.an()");
            }
        }
    }

    /**
     * Unchecked form of testFlag, with no id and no wrapping.
     */
    boolean isFlagSet(int index) {
        return index < 0 || index > 4 ? true : (1 << index & this.flags * -1501047539) != 0;
    }

    boolean isAltFlagSet(int index) {
        // This uses the same multiplier on the same flags field as isFlagSet, so its result matches
        // isFlagSet for the same index.
        return index < 0 || index > 4 ? true : (1 << index & this.flags * -1501047539) != 0;
    }

    /**
     * Returns true only when values is non-null, i is in range, the entry is non-null and id is
     * 269484304. If values is non-null, any other id throws a wrapped IllegalStateException. If
     * values is null, the result is false whatever the id.
     */
    boolean hasValueAt(int i, int id) {
        try {
            if (this.values != null) {
                if (id != 269484304) {
                    throw new IllegalStateException();
                }

                if (i >= 0) {
                    if (id != 269484304) {
                        throw new IllegalStateException();
                    }

                    if (i < this.values.length) {
                        if (id != 269484304) {
                            throw new IllegalStateException();
                        }

                        if (this.values[i] != null) {
                            if (id != 269484304) {
                                throw new IllegalStateException();
                            }

                            return true;
                        }
                    }
                }
            }

            return false;
        } catch (RuntimeException err) {
            throw ErrorWrapper.wrap(err, "cc.ai()");
        }
    }

    /**
     * hasEntry and isPresent make the same bounds and null test as hasValueAt, without the id
     * check.
     */
    boolean hasEntry(int i) {
        return this.values != null && i >= 0 && i < this.values.length && this.values[i] != null;
    }

    boolean isPresent(int i) {
        return this.values != null && i >= 0 && i < this.values.length && this.values[i] != null;
    }

    /**
     * Returns null for a null array, a negative index, an index past the end, or a stored null,
     * and callers cannot tell these cases apart.
     */
    String getValue(int i) {
        return this.values != null && i >= 0 ? (i >= this.values.length ? null : this.values[i]) : null;
    }

    String fetchValue(int index) {
        return this.values == null || index < 0 || index >= this.values.length ? null : this.values[index];
    }

    String readValue(int index) {
        return this.values == null || index < 0 || index >= this.values.length ? null : this.values[index];
    }

    /**
     * id at or above 62932728 throws only when values is non-null and index is non-negative;
     * otherwise such an id just yields null.
     */
    String getValueChecked(int index, int id) {
        try {
            if (this.values != null) {
                if (index >= 0) {
                    if (id >= 62932728) {
                        throw new IllegalStateException();
                    }

                    if (index < this.values.length) {
                        return this.values[index];
                    }
                }
            }

            return null;
        } catch (RuntimeException err) {
            throw ErrorWrapper.wrap(err, "cc.al()");
        }
    }

    String lookupValue(int index) {
        return this.values == null || index < 0 || index >= this.values.length ? null : this.values[index];
    }

    /**
     * setSeed writes seed, but getSeed reads seedBase, so getSeed's result depends only on
     * seedBase.
     */
    public void setSeed(int seed) {
        this.seed = seed * -744076393;
    }

    public int getSeed() {
        return this.seedBase * 1567800059;
    }
}
