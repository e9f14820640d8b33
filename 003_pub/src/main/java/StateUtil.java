/**
 * Static helpers that cannot be instantiated, because the constructor always throws. initSizeTable
 * ignores its argument and refills SizeTable.sizes with four ascending limits. resetState returns
 * a registry to its initial phase and status, then re-registers the current entry if one exists.
 */
public class StateUtil {
   public static final int MODE_B = 2;
   public static final int MODE_A = 1;

   StateUtil() throws Throwable {
      throw new Error();
   }

   public static void initSizeTable(int i) {
      try {
         SizeTable.sizes.clear();
         SizeTable.sizes.add(100);
         SizeTable.sizes.add(5000);
         SizeTable.sizes.add(10000);
         SizeTable.sizes.add(30000);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "mj.ap(" + ')');
      }
   }

   public static void resetState(StateRegistry registry) {
      registry.tracker.clear();
      registry.stateCode = 0;
      registry.pending.clear();
      registry.active.clear();
      registry.phase = Phase.ONE;
      registry.status = Status.OPEN;
      // The current entry is prepared and tracked with -1 only after the clears, so it survives
      // the reset.
      if (registry.current != null) {
         registry.current.prepare((byte)3);
         registry.tracker.put(registry.current, -1L);
         registry.stateCode = -1167252147;
      }

   }
}
