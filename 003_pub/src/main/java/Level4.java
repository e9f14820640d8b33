/**
 * Three fixed levels, built from ordinals 0, 1 and 2, each store a scaled code. The lookups read
 * an array from FriendsChatEntry.getLevels, scan it in order, and return the first level whose
 * code times -2086882757 equals the argument, or null when none does. copyValues and listValues
 * each build a new array in the order TWO, ZERO, ONE.
 */
public class Level4 {

    static final Level4 ZERO = new Level4(0);

    public static final Level4 ONE = new Level4(1);

    static final Level4 TWO = new Level4(2);

    // stored scaled by a multiplier; readers multiply it back
    public final int code;

    Level4(int ordinal) {
        this.code = ordinal * 167335667;
    }

    /**
     * findByValue and findByCodeAlt run the same scan and differ only in the int passed to
     * getLevels.
     */
    public static Level4 findByCode(int code) {
        Level4[] levels = FriendsChatEntry.getLevels(-549779634);

        for (int i = 0; i < levels.length; ++i) {
            Level4 level = levels[i];
            if (code == level.code * -2086882757) {
                return level;
            }
        }

        return null;
    }

    public static Level4 findByValue(int value) {
        Level4[] levels = FriendsChatEntry.getLevels(-1567767065);

        for (int i = 0; i < levels.length; ++i) {
            Level4 level = levels[i];
            if (value == level.code * -2086882757) {
                return level;
            }
        }

        return null;
    }

    static Level4[] copyValues() {
        return new Level4[]{TWO, ZERO, ONE};
    }

    public static Level4 findByCodeAlt(int code) {
        Level4[] levels = FriendsChatEntry.getLevels(-1105170769);

        for (int i = 0; i < levels.length; ++i) {
            Level4 level = levels[i];
            if (code == level.code * -2086882757) {
                return level;
            }
        }

        return null;
    }

    static Level4[] listValues() {
        return new Level4[]{TWO, ZERO, ONE};
    }
}
