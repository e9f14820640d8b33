/*
 * Declares fourteen fixed Tier instances. The constructor discards its argument, so instances
 * built with the same number, such as the three built with 7, differ only by identity. values
 * returns them in declaration order, and configure does nothing.
 */
package unnamed;

public class Tier {
    public static final Tier TIER_ONE = new Tier(2);

    public static final Tier TIER_TWO = new Tier(4);

    public static final Tier TIER_THREE = new Tier(7);

    public static final Tier TIER_FOUR = new Tier(7);

    public static final Tier TIER_FIVE = new Tier(7);

    public static final Tier TIER_SIX = new Tier(20);

    public static final Tier TIER_SEVEN = new Tier(14);

    public static final Tier TIER_EIGHT = new Tier(11);

    public static final Tier TIER_NINE = new Tier(14);

    public static final Tier TIER_TEN = new Tier(4);

    public static final Tier TIER_ELEVEN = new Tier(24);

    public static final Tier TIER_TWELVE = new Tier(-2);

    public static final Tier TIER_THIRTEEN = new Tier(17);

    public static final Tier TIER_FOURTEEN = new Tier(6);

    Tier(int value) {
    }

    public static void configure(Archive archive, int flags) {
    }

    public static Tier[] values() {
        // A new array is built on each call, so a caller that changes the returned array does not
        // affect later calls.
        return new Tier[] {
                TIER_ONE,
                TIER_TWO,
                TIER_THREE,
                TIER_FOUR,
                TIER_FIVE,
                TIER_SIX,
                TIER_SEVEN,
                TIER_EIGHT,
                TIER_NINE,
                TIER_TEN,
                TIER_ELEVEN,
                TIER_TWELVE,
                TIER_THIRTEEN,
                TIER_FOURTEEN
        };
    }
}
