/*
 * Splits text into a PackedArray of strings in two passes over the same delimiter matches. The
 * first pass counts pieces so the array is sized exactly, and the second copies the text between
 * matches. Every runtime failure in split is rethrown through ExceptionWrapper.
 */
import java.util.BitSet;

public class StringSplitter extends LinkableNode {
    static final int DEFAULT_LIMIT = 35;
    int count;
    BitSet bits;
    static PaletteSprite helper;

    StringSplitter(int iLimit) {
        this.count = iLimit * -1178158399;
        this.bits = new BitSet(128);
    }

    // Splits the first argument on every occurrence of the second; iLimit2 must carry the expected check value.
    public static PackedArray split(String separator, String str, int iLimit2) {
        try {
            if (str == null) {
                throw new RuntimeException();
            } else if (iLimit2 != -1810322857) {
                throw new IllegalStateException();
            } else {
                if (!str.isEmpty()) {
                    int fsLen = str.length();
                    int count = 1;

                    int offset;
                    // Pieces are matches plus one, and skipping fsLen after each match keeps
                    // matches from overlapping; for example, "a,b,,c" split on "," matches at 1, 3
                    // and 4, giving 4 pieces.
                    for(offset = 0; -1 != (offset = separator.indexOf(str, offset)); offset += fsLen) {
                        if (iLimit2 != -1810322857) {
                            throw new IllegalStateException();
                        }

                        ++count;
                    }

                    PackedArray result = new PackedArray(ValueType.STRING, null, count, count);
                    count = 0;
                    offset = 0;

                    int nextOffset;
                    // Repeats the same search, storing the text before each match and moving
                    // nextOffset past the delimiter.
                    for(nextOffset = 0; -1 != (offset = separator.indexOf(str, offset)); offset += fsLen) {
                        result.objectsChecked((short)3204)[count] = separator.substring(nextOffset, offset);
                        nextOffset = offset + fsLen;
                        ++count;
                    }

                    // The remainder is always stored, so a trailing delimiter yields an empty last
                    // piece.
                    result.objectsChecked((short)3204)[count] = separator.substring(nextOffset);
                    return result;
                } else if (iLimit2 != -1810322857) {
                    throw new IllegalStateException();
                } else {
                    throw new RuntimeException();
                }
            }
        } catch (RuntimeException e) {
            // A null or empty delimiter, a wrong check value, or a null first argument (failing in
            // indexOf) all end up here.
            throw ExceptionWrapper.wrap(e, "nv.aw(" + ')');
        }
    }
}
