/*
 * Records a friend name and world as a queued status change, stamped at creation with the synced
 * clock in whole seconds. FriendList appends these when an entry's world changes and unlinks them
 * when a later change cancels them. The class also formats quantities as colour-tagged text.
 */
package unnamed;

import net.runelite.api.PendingLogin;

public class PendingLoginEntry extends Link implements PendingLogin {
    public static final int MAX_FLAG = 32768;
    public int timestamp;
    public PlayerName username;
    public short world;

    PendingLoginEntry(PlayerName username, int world) {
        // Milliseconds are divided by 1000 before the int cast, so the stamp is in whole seconds,
        // multiplied by its constant.
        this.timestamp = (int)(ClientUtils3.syncedTimeMillis((byte) -91) / 1000L) * 262312095;
        this.username = username;
        // The cast to short stores worlds above 32767, which an unsigned short read allows, as
        // negative values.
        this.world = (short) world;
        this.refreshTimestamp(username, world);
    }

    /**
     * Below 100000, the exact number is shown in yellow. Below 10000000, thousands are shown in
     * white, for example 2500000 becomes 2500 plus thousandSuffix. Larger values show millions in
     * green. A guard at or above the constant throws in the first two ranges.
     */
    static final String formatQuantity(int quantity, int guard) {
        try {
            if(quantity < 100000) {
                if(guard >= -1137960413) {
                    throw new IllegalStateException();
                }

                return "<col=ffff00>" + quantity + "</col>";
            }

            if(quantity < 10000000) {
                if(guard >= -1137960413) {
                    throw new IllegalStateException();
                }

                return "<col=ffffff>" + quantity / 1000 + Constants2.thousandSuffix + "</col>";
            }

            return "<col=00ff80>" + quantity / 1000000 + Constants2.millionSuffix + "</col>";
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "sd.ai()");
        }
    }

    /**
     * Ignores both arguments and only restamps the time as the constructor does.
     */
    public void refreshTimestamp(PlayerName name, int worldId) {
        this.timestamp = (int)(ClientUtils3.syncedTimeMillis((byte) -91) / 1000L) * 262312095;
    }

    public String getName() {
        return this.getUsername().getRawText();
    }

    public short getWorld() {
        return this.world;
    }

    public PlayerName getUsername() {
        return this.username;
    }
}
