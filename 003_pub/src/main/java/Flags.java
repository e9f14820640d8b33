/**
 * Holds bit-flag constants and two static helpers. foldCaseKey turns a character into a sort key:
 * the code point shifted left by four, plus one and lowercased when the character was upper or
 * title case, with a fixed key for ñ under the SPANISH config. smoothCurve rebuilds curve weights
 * from each point's neighbours and sorts the points. It then renders the active segments into a
 * float array and scales the samples after the last drawn point.
 */
public class Flags {
  public static final int FLAG_LARGE_BIT = 32768;
  public static final int FLAG_MEDIUM_BIT = 1024;
  public static final int FLAG_FIRST = 1;
  public static final int FLAG_SMALL = 64;
  public static final int FLAG_SECOND = 2;
  public static final int FLAG_HIDDEN = 128;
  public static final int FLAG_EXTENDED = 131072;

  static int foldCaseKey(char value, ConfigIndex cfg, int dummy) {
    // Example: 'A' (65) becomes 'a' (97) and gets key 1 + (97 << 4) = 1553, while 'a' itself gets
    // 97 << 4 = 1552, so the lowercase form sorts just before its capital.
    int key = value << 4;
    try {
      if (!Character.isUpperCase(value)) {
        // Throws IllegalStateException whenever dummy is at or below -876976075 and the character
        // is not upper case.
        if (dummy <= -876976075)
          throw new IllegalStateException();
        if (Character.isTitleCase(value)) {
          value = Character.toLowerCase(value);
          key = 1 + (value << 4);
        }
      } else {
        value = Character.toLowerCase(value);
        key = 1 + (value << 4);
      }
      // The check runs after lowercasing, so both ñ and Ñ reach it; under ConfigIndex.SPANISH the
      // key becomes the fixed value 1762 for either case.
      if ('\u00f1' == value) {
        if (dummy <= -876976075)
          throw new IllegalStateException();
        if (cfg == ConfigIndex.SPANISH)
          key = 1762;
      }
      return key;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pv.ai(" + ')');
    }
  }

  public static void smoothCurve(CurveSampler cs, float[] values, int size) {
    int n = cs.table.entries.length;
    int maxWeight = CurveTable.rangeTable[cs.table.multiplier - 1];
    boolean[] activeFlags = cs.active;
    // The first two points are always active, so rendering starts from point 0.
    cs.active[1] = true;
    activeFlags[0] = true;
    for (int i = 2; i < n; i++) {
      int left = cs.table.lowNeighbor(cs.order, i);
      int right = cs.table.highNeighbor(cs.order, i);
      // Predicts point i from its low and high neighbours; the stored weight is then read as an
      // offset from this prediction.
      int mid = cs.table.interpolate(cs.order[left],
                               cs.weights[left],
                               cs.order[right],
                               cs.weights[right],
                               cs.order[i]);
      int weight = cs.weights[i];
      int leftover = maxWeight - mid;
      // threshold is twice the distance from mid to the nearer end of 0..maxWeight. Example: mid
      // 10, maxWeight 30 and weight 5 give threshold 20; 5 is odd, so the new weight is 10 - 3 =
      // 7.
      int threshold = (leftover <= mid) ? leftover : mid;
      threshold <<= 1;
      if (0 != weight) {
        cs.active[right] = true;
        cs.active[left] = true;
        cs.active[i] = true;
        if (weight < threshold) {
          if (0 != (weight & 0x1)) {
            cs.weights[i] = mid - (weight + 1) / 2;
            continue;
          }
          cs.weights[i] = mid + weight / 2;
          continue;
        }
        // Offsets at or past the threshold move only into the larger side: below mid when leftover
        // <= mid, above it otherwise.
        cs.weights[i] = (leftover <= mid) ? (mid - (weight - leftover) - 1) : (mid + (weight - mid));
        continue;
      }
      // A zero offset leaves the point at its predicted weight and inactive, unless a later point
      // marks it as a neighbour.
      cs.active[i] = false;
      cs.weights[i] = mid;
    }
    cs.sortRange(0, n - 1, -1693269829);
    int lastWeight = cs.weights[0] * cs.table.multiplier;
    int lastIndex = 0;
    for (int i = 1; i < n; i++) {
      if (cs.active[i]) {
        int index = cs.order[i];
        int weight = cs.weights[i];
        int productIndex = weight * cs.table.multiplier;
        cs.table.renderLine(lastIndex, lastWeight, index, productIndex, values, size);
        // Stops once a segment reaches the end of the output, which also skips the tail scaling
        // below.
        if (index >= size)
          return;
        lastIndex = index;
        lastWeight = productIndex;
      }
    }
    // Samples after the last drawn point are multiplied by the scale factor for that point's
    // weight.
    float scale = CurveTable.scaleTable[lastWeight];
    for (int j = lastIndex; j < size; j++)
      values[j] *= scale;
  }

  Flags() throws Throwable {
    throw new Error();
  }
}
