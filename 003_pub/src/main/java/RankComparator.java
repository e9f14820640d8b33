/*
 * Orders TradeRecord objects by their offer's rank field and holds two further helpers:
 * minRegionCost samples heights under a square footprint, and isReady returns a TextEditor's
 * composing flag. compare and compareAlt cast their arguments and pass them to compareChecked.
 * compareChecked multiplies both ranks by the same constant before comparing them and returns -1,
 * 0 or 1. Equality helpers rely on Object identity.
 */
import java.util.Comparator;

final class RankComparator implements Comparator {
  static final int MAX_RANK = 26;
  static final int RANK_STEP = 3;
  static final int RANK_LIMIT = 106;

  /** Lowest height found under a square footprint of the given size centred on (x, y). */
  static int minRegionCost(SceneRegion region, int x, int y, int cost, int radius, int guard) {
    try {
      // Shifting right by 7 divides by 128 to get tile indices. Example: x = 300 and radius 256
      // give half 128 and span 172..428, so tileX runs from (172 >> 7) + 1 = 2 to 428 >> 7 = 3.
      int half = radius / 2;
      int minX = x - half;
      int minY = y - half;
      int maxX = x + half;
      int maxY = y + half;
      // Indices start one past the tile that holds the minimum corner, so every sampled boundary
      // lies above minX and minY; a boundary exactly at the minimum is covered by the corner
      // samples.
      int minTileY = (minY >> 7) + 1;
      int maxTileX = maxX >> 7;
      int maxTileY = maxY >> 7;
      int best = Integer.MAX_VALUE;
      for (int tileX = (minX >> 7) + 1; tileX <= maxTileX; ++tileX) {
        // The guard is checked only inside the loop, so an empty tile range never throws here.
        if (guard != -218557446) throw new IllegalStateException();
        for (int tileY = minTileY; tileY <= maxTileY; ++tileY)
          best = Math.min(best, SceneOps.interpolateHeight(region,
              RegionMath.shiftRegionBase(tileX, (byte) 1),
              RegionMath.shiftRegionBase(tileY, (byte) 1),
              cost,
              (short) 206));

      }
      // The centre and four corners are always sampled, so a footprint too small for the loops to
      // run still gets a real height, not Integer.MAX_VALUE.
      best = Math.min(best, SceneOps.interpolateHeight(region, x, y, cost, (short) 206));
      best = Math.min(best, SceneOps.interpolateHeight(region, minX, minY, cost, (short) 206));
      best = Math.min(best, SceneOps.interpolateHeight(region, minX, maxY, cost, (short) 206));
      best = Math.min(best, SceneOps.interpolateHeight(region, maxX, minY, cost, (short) 206));
      best = Math.min(best, SceneOps.interpolateHeight(region, maxX, maxY, cost, (short) 206));
      return best;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pj.jm(" + ')');
    }
  }

  public static boolean isReady(TextEditor editor) {
    return editor.composing;
  }

  @Override
  public int compare(Object first, Object second) {
    try {
      return this.compareChecked((TradeRecord) first, (TradeRecord) second, -1270897959);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pj.compare(" + ')');
    }
  }

  public int compareAlt(Object arg0, Object arg1) {
    return this.compareChecked((TradeRecord) arg0, (TradeRecord) arg1, -678391519);
  }

  int compareByLevel(TradeRecord a, TradeRecord b) {
    return a.offer.rank * -1599847989 < b.offer.rank * -1599847989 ? -1 : (b.offer.rank * -1599847989 == a.offer.rank * -1599847989 ? 0 : 1);
  }

  int compareByRank(TradeRecord a, TradeRecord b) {
    return a.offer.rank * -1599847989 < b.offer.rank * -1599847989 ? -1 : (b.offer.rank * -1599847989 == a.offer.rank * -1599847989 ? 0 : 1);
  }

  int compareChecked(TradeRecord a, TradeRecord b, int guard) {
    try {
      int result;
      if (a.offer.rank * -1599847989 < b.offer.rank * -1599847989) {
        result = -1;
      } else if (b.offer.rank * -1599847989 == a.offer.rank * -1599847989) {
        // Equal ranks throw IllegalStateException when guard is at least 307131162; both callers
        // here pass negative guards, so equality yields 0.
        if (guard >= 307131162) {
          throw new IllegalStateException();
        }
        result = 0;
      } else {
        result = 1;
      }
      return result;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pj.ap(" + ')');
    }
  }

  public boolean equals(Object other) {
    try {
      return super.equals(other);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pj.equals(" + ')');
    }
  }

  public boolean isSameRef(Object ar) {
    return super.equals(ar);
  }

  public boolean isSameAs(Object ar) {
    return super.equals(ar);
  }
}
