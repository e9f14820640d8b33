/*
 * Supplies player names; FriendsChatSession compares member keys with getNameFor's result.
 */
package unnamed;

public interface NameSource {

	PlayerName getSelfName();

	PlayerName getNameFor(byte flag);

}
