/*
 * Sorts typed lists and orders TradeRecord objects by slot. sortPair dispatches on the value types
 * of a primary list and an optional companion list. It picks a sorter for each pairing of integer,
 * long or string keys with integer, long or object companions, so that elements at the same index
 * stay paired. logError forwards to ColorCache.report, and hasValue tests a holder's value for
 * null. The comparator entry points cast to TradeRecord and compare slot fields through
 * compareValue.
 */
import java.util.Arrays;
import java.util.Comparator;

final class SortHelper implements Comparator {
  /** Sorts the first list and reorders the second one alongside it. */
  public static void sortPair(TypedList a, TypedList b, int guard) {
    // A null primary list is ignored without error.
    if (null != a) {
      try {
        // sortPair requires guard -1071324675; in some branches any other value throws
        // IllegalStateException, and in others it returns early without sorting.
        if (guard != -1071324675)
          throw new IllegalStateException();
        // Lists of zero or one element are not sorted; control falls through to the final guard
        // check.
        if (a.getSize((byte) -83) > 1) {
          // Both lists go through OpcodeTypes.runScript before their sizes are read; the companion
          // only when present.
          OpcodeTypes.runScript(a, (byte) -16);
          if (null != b) {
            if (guard != -1071324675)
              return;
            OpcodeTypes.runScript(b, (byte) -66);
          }
          // Only the first pairSize elements take part. A shorter companion throws
          // RuntimeException, and a longer one keeps its extra tail in place.
          int pairSize = a.getSize((byte) -77);
          if (null != b && b.getSize((byte) -77) < pairSize) {
            if (guard != -1071324675)
              throw new IllegalStateException();
            throw new RuntimeException();
          }
          if (ValueType.INTEGER == a.type) {
            if (guard != -1071324675)
              throw new IllegalStateException();
            // The custom sorters take inclusive bounds 0..pairSize-1, whereas Arrays.sort below
            // takes an exclusive end of pairSize. Without a companion, integer keys are sorted
            // together with TypedListUtils.scratchInts. A companion type other than INTEGER or
            // LONG is read as an object array.
            if (null == b)
              IntKeySorter.sortByKey(a.getIntData((byte) -24), TypedListUtils.scratchInts, 0, pairSize - 1, -1346032126);
            else if (ValueType.INTEGER == b.type) {
              if (guard != -1071324675)
                return;
              IntKeySorter.sortByKey(a.getIntData((byte) -126), b.getIntData((byte) -88), 0, pairSize - 1, 1224786728);
            } else if (ValueType.LONG == b.type) {
              if (guard != -1071324675)
                throw new IllegalStateException();
              StringEntry.sortPairs(a.getIntData((byte) -70), b.longDataChecked(1381599073), 0, pairSize - 1, -406051341);
            } else
              StreamBase.sortIntObject(a.getIntData((byte) -84), b.objectsChecked((short) 3204), 0, pairSize - 1, (byte) 60);
          } else if (ValueType.LONG == a.type) {
            if (null == b) {
              if (guard != -1071324675)
                throw new IllegalStateException();
              // Long keys with no companion are sorted in ascending numeric order.
              Arrays.sort(a.longDataChecked(1291371752), 0, pairSize);
            } else if (ValueType.INTEGER == b.type) {
              ResourceFetcher.quickSort(a.longDataChecked(1359975785), b.getIntData((byte) -122), 0, pairSize - 1, 1549978929);
            } else if (ValueType.LONG == b.type) {
              if (guard != -1071324675)
                throw new IllegalStateException();
              BlockStore.quickSort(a.longDataChecked(1431812968), b.longDataChecked(1777130671), 0, pairSize - 1, 229157582);
            } else {
              ZoneLoader.sortPairs(a.longDataChecked(2103301344), b.objectsChecked((short) 3204), 0, pairSize - 1, -301953778);
            }
          } else {
            // A primary type other than INTEGER, LONG or STRING throws RuntimeException, which the
            // catch below wraps.
            if (ValueType.STRING != a.type)
              throw new RuntimeException();
            if (guard != -1071324675)
              throw new IllegalStateException();
            if (null == b) {
              if (guard != -1071324675)
                throw new IllegalStateException();
              // Strings alone are sorted by natural, case-sensitive UTF-16 order; the casts below
              // need the object array to be a String[], or they throw ClassCastException.
              Arrays.sort(a.objectsChecked((short) 3204), 0, pairSize);
            } else if (b.type == ValueType.INTEGER) {
              if (guard != -1071324675)
                throw new IllegalStateException();
              AmbientSound.sortByKey((String[])(String[])a.objectsChecked((short) 3204), b.getIntData((byte) -67), 0, pairSize - 1, 209767292);
            } else if (b.type == ValueType.LONG) {
              if (guard != -1071324675)
                throw new IllegalStateException();
              StringLongSorter.sortPairs((String[])(String[])a.objectsChecked((short) 3204), b.longDataChecked(1473317054), 0, pairSize - 1, 64932614);
            } else {
              PathGrid.sortPairs((String[])(String[])a.objectsChecked((short) 3204), b.objectsChecked((short) 3204), 0, pairSize - 1, -1027036201);
            }
          }
          // Returning here skips the trailing guard check, which runs only for lists of one
          // element or fewer.
          return;
        }
        if (guard != -1071324675)
          throw new IllegalStateException();
      } catch (RuntimeException e) {
        throw ExceptionWrapper.wrap(e, "pl.ad(" + ')');
      }
    }
  }

  static void logError(int code, String ctx, String msg, byte ar) {
    try {
      // Passes null as the fourth argument to ColorCache.report.
      ColorCache.report(code, ctx, msg, null, -1162874845);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pl.aj(" + ')');
    }
  }

  public static boolean hasValue(ValueHolder holder) {
    return holder.value != null;
  }

  @Override
  public int compare(Object first, Object second) {
    try {
      return this.compareValue((TradeRecord) first, (TradeRecord) second, -1768089583);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pl.compare(" + ')');
    }
  }

  public int compareWrapped(Object o1, Object o2) {
    return this.compareValue((TradeRecord) o1, (TradeRecord) o2, -1768089583);
  }

  /**
   * Compares the slot fields after the same constant multiplication and returns -1, 0 or 1. The
   * lower and equal results require guard -1768089583, which every caller here passes.
   */
  int compareValue(TradeRecord a, TradeRecord b, int guard) {
    try {
      if (a.slot * 1449538329 < b.slot * 1449538329) {
        if (guard != -1768089583)
          throw new IllegalStateException();
        return -1;
      }
      if (b.slot * 1449538329 == a.slot * 1449538329) {
        if (guard == -1768089583)
          return 0;
        throw new IllegalStateException();
      }
      return 1;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pl.ap(" + ')');
    }
  }

  public boolean equals(Object arg0) {
    try {
      return super.equals(arg0);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pl.equals(" + ')');
    }
  }

  public boolean isSameRef(Object arg0) {
    return super.equals(arg0);
  }

  public boolean isSameAs(Object arg0) {
    return super.equals(arg0);
  }

  public int compareAlt(Object arg0, Object arg1) {
    return this.compareValue((TradeRecord) arg0, (TradeRecord) arg1, -1768089583);
  }
}
