/**
 * Supplies name keys; getOwnerKey's result decides ownRank updates in FriendsChatState.
 */
public interface NameSource {

   CacheKey3 getSelfName();

   CacheKey3 getOwnerKey(byte check);
}
