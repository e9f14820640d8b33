/*
 * Reads a list of TradeRecord items from a Buffer2 and sorts it with a chosen comparator. The
 * constructor reads a size value, a flag and the record count, in that order, so the reads must
 * follow the buffer's layout. It then builds that many records, giving each the flag and the first
 * size value. Shared comparator instances are created once, in the static block.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedList {
  static final int MAX_ITEMS = 2047;
  public static Comparator defaultOrder = new OfferComparator();
  public static Comparator levelOrder;
  public static Comparator rankOrder;
  public static Comparator nameOrder;
  public final List items;

  static {
    new SortHelper();
    levelOrder = new DateLevelComparator();
    rankOrder = new NameComparator();
    nameOrder = new RankComparator();
  }

  public SortedList(Buffer2 buf, boolean ascending) {
    int itemCount = buf.readSize(-1199740315);
    boolean firstSort = (1 == Buffer2.readFlag(buf, (byte) -69));
    int secondSort = buf.readSize(603015550);
    // The list's initial capacity is the record count, so adding the records does not resize it.
    this.items = new ArrayList(secondSort);
    for (int i = 0; i < secondSort; i++)
      this.items.add(new TradeRecord(buf, (byte) (firstSort ? 1 : 0), itemCount));
  }

  public static float[] getRowFloats(BoneSkeleton tableBase, int rowIndex) { return tableBase.matrices[rowIndex]; }

  /**
   * Descending order wraps the same comparator in Collections.reverseOrder, and ascending order
   * requires guard above 175567325. Collections.sort is stable, so equal items keep the order they
   * were read in.
   */
  public void sortItems(Comparator comparator, boolean ascending, int guard) {
    try {
      if (ascending) {
        if (guard <= 175567325)
          throw new IllegalStateException();
        Collections.sort(this.items, comparator);
      } else {
        Collections.sort(this.items, Collections.reverseOrder(comparator));
      }
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "pr.ap(" + ')');
    }
  }
}
