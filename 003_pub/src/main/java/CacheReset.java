/**
 * Holds a shared Archive2 reference and a few constants, and clearStaticRefs sets eleven static
 * fields owned by other classes to null in one pass, dropping those references. A RuntimeException
 * raised on the way is rethrown through ExceptionWrapper. The constructor always throws, so only
 * static members are used.
 */
public class CacheReset {
  public static Archive2 sharedState;

  public static final int STATE_NONE = 0;

  static final int CLEANUP_LEVEL = 18;

  static final int RESET_CODE = 1006;

  public static final int FLAG_LARGE = 262144;

  static void clearStaticRefs(int dummy) {
    try {
      RateTracker.sharedBuffer = null;
      Account.cachedEntries = null;
      Opcode.tiles = null;
      EntityCacheSet.sharedTables = null;
      GameState.cachedState = null;
      BitFields.frames = null;
      PacketStateBuilder.effectTable = null;
      ComponentState.slotTypes = null;
      ObjectRegistry.slots = null;
      ClanMember.decorationDefs = null;
      TaskScheduler.workers = null;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pq.hm(" + ')');
    }
  }

  CacheReset() throws Throwable {
    throw new Error();
  }
}
