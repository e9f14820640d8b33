/*
 * Orders TradeRecord objects by the String that TradeRecord.nameOf returns, using
 * String.compareTo. compare, compareAlt and compareOther cast their arguments and delegate to
 * compareChecked. With a non-null comparator, the static helpers compareNames and compareNamesSafe
 * run the same comparison on a given pair. Equality helpers rely on Object identity.
 */
import java.util.Comparator;

final class NameComparator implements Comparator {
  static int[] tempOrder;
  static int tempCount;
  static final int ORDER_CODE = 5;
  static final int TABLE_SIZE = 1024;

  public static boolean sameAsSuper(NameComparator comparator, Object other) {
    if (null == comparator)
      comparator.isSameRef(other);
    return comparator.superEquals(other);
  }

  public static int compareNames(NameComparator comparator, TradeRecord lhs, TradeRecord rhs) {
    return (null == comparator) ? comparator.compareByName(lhs, lhs) : TradeRecord.nameOf(lhs, -847329607).compareTo(TradeRecord.nameOf(rhs, 1033876436));
  }

  public static int compareNamesSafe(NameComparator comparator, TradeRecord lhs, TradeRecord rhs) {
    if (null == comparator)
      comparator.compareByName(lhs, lhs);
    return TradeRecord.nameOf(lhs, -58254371).compareTo(TradeRecord.nameOf(rhs, -1346960796));
  }

  @Override
  public int compare(Object a, Object b) {
    try {
      return this.compareChecked((TradeRecord) a, (TradeRecord) b, (byte) -25);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pw.compare(" + ')');
    }
  }

  public boolean equals(Object other) {
    try {
      return super.equals(other);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pw.equals(" + ')');
    }
  }

  public boolean isSameRef(Object a) {
    return super.equals(a);
  }

  public boolean isSameAs(Object a) {
    return super.equals(a);
  }

  public int compareAlt(Object a, Object b) {
    return this.compareChecked((TradeRecord) a, (TradeRecord) b, (byte) -39);
  }

  public int compareOther(Object a, Object b) {
    return this.compareChecked((TradeRecord) a, (TradeRecord) b, (byte) -39);
  }

  /**
   * The result is the raw compareTo value, which can be any int and is not limited to -1, 0 or 1;
   * callers should test only its sign.
   */
  int compareByName(TradeRecord a, TradeRecord b) {
    return TradeRecord.nameOf(a, -58254371).compareTo(TradeRecord.nameOf(b, -1346960796));
  }

  /**
   * Lexicographic UTF-16 order is case-sensitive: "Bob" sorts before "alice" because 'B' (66) is
   * below 'a' (97).
   */
  int compareChecked(TradeRecord x, TradeRecord y, byte ar) {
    try {
      return TradeRecord.nameOf(x, -1151408813).compareTo(TradeRecord.nameOf(y, 1545279232));
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pw.ap(" + ')');
    }
  }

  private boolean superEquals(Object other) {
    return super.equals(other);
  }
}
