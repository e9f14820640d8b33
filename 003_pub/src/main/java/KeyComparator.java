/*
 * Orders KeySize objects by the difference of their scaledArea values, and also holds a few
 * unrelated static helpers. The Comparator method compare, along with compareObjects and
 * compareReversed, casts both arguments and passes them to compareKeys. compareKeys ignores its
 * int argument, so all three give the same order. applyFlag reads one int from ScriptStack into
 * the PathState flag, sendPosition draws the cached sprite for a region, and the equals helpers
 * all end in Object identity.
 */
import java.util.Comparator;

public class KeyComparator
    implements Comparator
{
    public static final int DEFAULT_ORDER = 55;
    
    public int compareObjects(final Object o, final Object o2) {
        return this.compareKeys((KeySize)o, (KeySize)o2, -1831880708);
    }
    
    int compareByKey(final KeySize keySize, final KeySize keySize2) {
        // Subtracts the second scaled area from the first, so the sign matches their order only
        // while the difference fits in an int.
        return keySize.scaledArea(50103676) - keySize2.scaledArea(-627937449);
    }
    
    public int compareReversed(final Object o, final Object o2) {
        return this.compareKeys((KeySize)o, (KeySize)o2, -702797275);
    }
    
    KeyComparator() {
    }
    
    /**
     * The int argument is not read; a failure inside scaledArea is rethrown through
     * ExceptionWrapper with this method's tag.
     */
    int compareKeys(final KeySize keySize, final KeySize keySize2, final int n) {
        try {
            return keySize.scaledArea(620059588) - keySize2.scaledArea(-966192366);
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "ky.ap(" + ')');
        }
    }
    
    static int applyFlag(final int n, final ScriptData scriptData, final boolean b, final int n2) {
        // Only the code 7463 is handled, returning 1 after setting the flag; every other code
        // returns 2 and leaves the stack untouched.
        if (n == 7463) {
            try {
                boolean flag;
                // Any n2 at or above 2100315893 throws IllegalStateException before the stack is
                // read.
                if (n2 >= 2100315893) {
                    throw new IllegalStateException();
                }
                // Shrinks the stored stack size and reads the int at the new position: exactly 1
                // sets the flag, and any other value clears it.
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (n2 >= 2100315893) {
                        throw new IllegalStateException();
                    }
                    flag = true;
                }
                else {
                    flag = false;
                }
                PathState.setFlag(flag, 1702418681);
                return 1;
            }
            catch (RuntimeException ex) {
                throw ExceptionWrapper.wrap(ex, "ky.cu(" + ')');
            }
        }
        return 2;
    }
    
    @Override
    public boolean equals(final Object o) {
        try {
            return super.equals(o);
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "ky.equals(" + ')');
        }
    }
    
    public static void sendPosition(final RegionMapData regionMapData, final int n, final int n2, final int n3) {
        if (regionMapData == null) {
            regionMapData.moveSpriteAlt(n, n, n);
            return;
        }
        // The sprite is keyed by the region's base X, base Y and plane; when nothing is cached,
        // nothing is drawn.
        final Sprite cachedEntry = LinearSegment.getCachedEntry(regionMapData.baseX * -2111786059, regionMapData.baseY * 59658863, regionMapData.plane * 914011767, -1735785577);
        if (cachedEntry == null) {
            return;
        }
        // When n3 equals the sprite's side (64 times the tile size kept in plane), the sprite
        // draws at its own size; otherwise it is scaled to n3 by n3.
        if (n3 == regionMapData.plane * -1632789056) {
            cachedEntry.drawAt(n, n2);
        }
        else {
            cachedEntry.drawScaled(n, n2, n3, n3);
        }
    }
    
    public static String getLabel(final TradeRecord tradeRecord) {
        return tradeRecord.displayName;
    }
    
    public static boolean callSuperEquals(final KeyComparator keyComparator, final Object o) {
        if (keyComparator == null) {
            keyComparator.equals(o);
        }
        return keyComparator.invokeSuperEquals(o);
    }
    
    public boolean equalsSuper(final Object o) {
        return super.equals(o);
    }
    
    private boolean invokeSuperEquals(final Object o) {
        return super.equals(o);
    }
    
    @Override
    public int compare(final Object o, final Object o2) {
        try {
            // The casts sit inside the try, so a ClassCastException from a non-KeySize argument is
            // also wrapped.
            return this.compareKeys((KeySize)o, (KeySize)o2, 212589587);
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "ky.compare(" + ')');
        }
    }
}
