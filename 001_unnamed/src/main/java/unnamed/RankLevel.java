/*
 * Defines four fixed rank levels, each holding a code and a rank kept in scaled form, and reports
 * the rank through the Sized interface.
 */
package unnamed;

public class RankLevel implements Sized {

	static final int DEFAULT_SIZE = 24;
    static final RankLevel LOW = new RankLevel(2, 1);
    static final RankLevel MEDIUM = new RankLevel(3, 2);
    static final RankLevel HIGH = new RankLevel(1, 3);
    static final RankLevel NONE = new RankLevel(0, 10);

    final int code;
    final int rank;

    RankLevel(int code, int rank) {
        this.code = code * -622947131;
        this.rank = rank * -105129585;
    }

    /**
     * Each of these four methods builds a new array in the order MEDIUM, LOW, NONE, HIGH, so a
     * caller may change the array it gets.
     */
    static RankLevel[] values() {
        return new RankLevel[] { MEDIUM, LOW, NONE, HIGH };
    }

    static RankLevel[] allValues() {
        return new RankLevel[] { MEDIUM, LOW, NONE, HIGH };
    }

    static RankLevel[] sortedValues() {
        return new RankLevel[] { MEDIUM, LOW, NONE, HIGH };
    }

    static RankLevel[] defaultValues() {
        return new RankLevel[] { MEDIUM, LOW, NONE, HIGH };
    }

    /**
     * valueC, valueA and valueAByte all derive the same result from the stored rank.
     */
    @Override
    public int valueC() {
        return rank * -776657553;
    }

    @Override
    public int valueA() {
        return rank * -776657553;
    }

    @Override
    public int valueAByte(byte b) {
        try {
            return rank * -776657553;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tk.aj(" + ')');
        }
    }
}
