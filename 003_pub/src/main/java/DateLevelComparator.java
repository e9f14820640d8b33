/*
 * Orders TradeRecord objects by their offer's level field, and checks whether a Date falls after
 * the start of 1900. Every comparison entry point casts both arguments to TradeRecord and hands
 * them to compareChecked. compareChecked multiplies both levels by the same constant before
 * comparing them and returns -1, 0 or 1. The equality helpers fall back to Object identity through
 * super.equals.
 */
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

final class DateLevelComparator implements Comparator {
  public static final int NONE_VALUE = 0;
  static final int DATE_CODE = 1002;

  static boolean isAfter1900(Date date, int dummy) {
    try {
      Calendar calendar = Calendar.getInstance();
      // Calendar fields 2, 5 and 1 are MONTH, DAY_OF_MONTH and YEAR, so this builds 1 January 1900
      // at the current time of day; the date must be strictly later than that moment.
      calendar.set(2, 0);
      calendar.set(5, 1);
      calendar.set(1, 1900);
      return date.after(calendar.getTime());
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pt.au(" + ')');
    }
  }

  @Override
  public int compare(Object a, Object b) {
    try {
      return this.compareChecked((TradeRecord) a, (TradeRecord) b, 2133499597);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pt.compare(" + ')');
    }
  }

  public boolean equals(Object other) {
    try {
      return super.equals(other);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pt.equals(" + ')');
    }
  }

  public boolean isSameRef(Object a) {
    return super.equals(a);
  }

  public boolean isSameAs(Object a) {
    return super.equals(a);
  }

  public int compareAlt(Object a, Object b) {
    return this.compareChecked((TradeRecord) a, (TradeRecord) b, 1834596028);
  }

  public int compareOther(Object a, Object b) {
    return this.compareChecked((TradeRecord) a, (TradeRecord) b, 1821781329);
  }

  int compareByLevel(TradeRecord a, TradeRecord b) {
    return a.offer.level * -1391958347 < b.offer.level * -1391958347 ? -1 : b.offer.level * -1391958347 == a.offer.level * -1391958347 ? 0 : 1;
  }

  int compareByRank(TradeRecord a, TradeRecord b) {
    return a.offer.level * -1391958347 < b.offer.level * -1391958347 ? -1 : (b.offer.level * -1391958347 == a.offer.level * -1391958347 ? 0 : 1);
  }

  /**
   * Returns -1 or 0 only when guard exceeds 1661805988 and throws IllegalStateException otherwise,
   * while the greater case returns 1 whatever the guard is. Every caller here passes a value above
   * that bound.
   */
  int compareChecked(TradeRecord a, TradeRecord b, int guard) {
    try {
      if (a.offer.level * -1391958347 < b.offer.level * -1391958347) {
        if (guard > 1661805988)
          return -1;
        throw new IllegalStateException();
      }
      if (b.offer.level * -1391958347 == a.offer.level * -1391958347) {
        if (guard > 1661805988)
          return 0;
        throw new IllegalStateException();
      }
      return 1;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pt.ap(" + ')');
    }
  }
}
