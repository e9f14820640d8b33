/*
 * Splits strings on a literal delimiter, next to a small set type that holds a size and a 128-bit
 * BitSet. splitString scans the string twice. The first pass counts the parts so the TypedArray of
 * strings can be sized exactly, and the second fills it with the text between delimiters. Any
 * failure leaves as a RuntimeException wrapped by ErrorWrapper.wrap.
 */
package unnamed;

import java.util.BitSet;

public
class AsciiSet extends LinkableNode
{
    final static int DEFAULT_DELIMITER_LIMIT = 35;

    static Sprite logoSprite;

    int size;

    BitSet bits;

    /**
     * The stored size is the argument times a fixed multiplier, not the raw value.
     */
    AsciiSet(final int size)
    {
        this.size = size * -1178158399;
        this.bits = new BitSet(128);
    }

    /**
     * Needs userSpecified to equal -1810322857 whenever delimiter is non-null, or it throws
     * IllegalStateException. A null or empty delimiter reaches the final RuntimeException.
     * Example: "a,b,,c" split on "," counts 4 parts and yields "a", "b", "", "c".
     */
    public
    static
    TypedArray splitString(final String string,
                           final String delimiter,
                           final int userSpecified)
    {
        try
        {
            if (delimiter != null)
            {
                if (userSpecified != -1810322857)
                {
                    throw new IllegalStateException();
                }
                if (!delimiter.isEmpty())
                {
                    final int delimiterLength = delimiter.length();

                    // Counts the parts first to size the array.
                    int count =
                            1;
                    int offset = 0;
                    while (true)
                    {
                        final int nextOccurrence = string.indexOf(delimiter,
                                                                  offset);

                        if (nextOccurrence == -1)
                        {
                            break;
                        }
                        if (userSpecified != -1810322857)
                        {
                            throw new IllegalStateException();
                        }
                        ++count;
                        // Searching resumes after the whole delimiter, so matches never overlap:
                        // "aaa" split on "aa" gives "" and "a".
                        offset =
                                nextOccurrence + delimiterLength;
                    }
                    final TypedArray returnable =
                            new TypedArray(ValueType.STRING_TYPE, null, count, count);

                    int m = 0;
                    int n = 0;
                    int i = 0;
                    while (true)
                    {
                        final int nextOccurrence = string.indexOf(delimiter, i);
                        if (nextOccurrence == -1)
                        {
                            break;
                        }
                        returnable.getObjectArray((short) 3204)[m] = string.substring(n, nextOccurrence);
                        n = nextOccurrence + delimiterLength;
                        i = n;
                        ++m;
                    }
                    // The tail after the last delimiter, or the whole string if none is found,
                    // fills slot count-1.
                    returnable.getObjectArray((short) 3204)[m] = string.substring(n);
                    return returnable;
                }
                if (userSpecified != -1810322857)
                {
                    throw new IllegalStateException();
                }
            }
            throw new RuntimeException();
        }
        catch (final RuntimeException runtime)
        {
            throw ErrorWrapper.wrap(runtime, "nv.aw()");
        }
    }
}
