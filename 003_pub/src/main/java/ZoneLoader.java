/*
 * Gathers static helpers for strict date parsing, pair sorting, stopping MIDI fade channels,
 * loading progress and UI state, plus a map area whose icon data comes from an id. A ZoneLoader
 * stores its id and owner. initState then resolves the id to an element definition, keeps its icon
 * type in index, builds the tile from the owner and icon, and copies the icon sprite's size into
 * offset and extent. reload and initFrom repeat those steps later. The many getters only read back
 * index, tile, offset or extent.
 */
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class ZoneLoader
    extends WorldMapArea2
{
    ObjectDef tile;
    int extent;
    int offset;
    int index;
    final int id;
    final RegionMapData owner;
    
    // Joins the stored date parts, adds a fixed hour suffix and parses the result.
    static Date parseDate(final byte by) throws ParseException {
        try {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHH", Locale.ENGLISH);
            // Because parsing is not lenient, an out-of-range field such as a thirteenth month
            // throws ParseException instead of rolling into the next year.
            simpleDateFormat.setLenient(false);
            final StringBuilder sb = new StringBuilder();
            final String[] dateParts = Settings.dateParts;
            for (String string : dateParts) {
                // A flag of 96 or more throws IllegalStateException before any part is read.
                if (by < 96) {
                    // A missing part shows a validation message through CurveSampler.loadResource,
                    // and the method returns null without parsing.
                    if (string == null) {
                        if (by < 96) {
                            CurveSampler.loadResource("Date not valid.", "Please ensure all characters are populated.", "", (byte)-127);
                            return null;
                        }
                        throw new IllegalStateException();
                    }
                    else {
                        sb.append(string);
                    }
                }
                else {
                    throw new IllegalStateException();
                }
            }
            // The pattern ends in HH, so this suffix fills the hour and every parsed date falls at
            // 12:00.
            sb.append("12");
            return simpleDateFormat.parse(sb.toString());
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "kx.ad(" + ')');
        }
    }
    
    ZoneLoader(final BoundsData boundsData, final BoundsData boundsData2, final int n, final RegionMapData owner) {
        super(boundsData, boundsData2);
        // owner is set before initState because createTile needs it; the flag 10 is positive, so
        // the sprite branch in initState does not throw.
        this.id = n * 298288535;
        this.owner = owner;
        this.initState((byte)10);
    }
    
    // Quicksorts the keys and moves the paired values along with them.
    public static void sortPairs(final long[] array, final Object[] array2, int n, int n2, final int n3) {
        // Bounds are inclusive, and a range of zero or one element is left as it is.
        if (n < n2) {
            try {
                if (n3 >= -167946222) {
                    throw new IllegalStateException();
                }
                // The middle element becomes the pivot and is parked at n2, with its paired
                // object, while the range is partitioned.
                final int n4 = (n + n2) / 2;
                long n5 = array[n4];
                array[n4] = array[n2];
                array[n2] = n5;
                final Object o = array2[n4];
                array2[n4] = array2[n2];
                array2[n2] = o;
                int n6;
                // When the pivot is Long.MAX_VALUE, the odd-index tie rule is turned off, since
                // adding 1 to it would overflow.
                if (n5 == Long.MAX_VALUE) {
                    if (n3 >= -167946222) {
                        throw new IllegalStateException();
                    }
                    n6 = 0;
                }
                else {
                    n6 = 1;
                }
                int n7 = n;
                for (int i = n; i < n2; ++i) {
                    if (n3 >= -167946222) {
                        throw new IllegalStateException();
                    }
                    // Elements below the pivot move left, and equal ones move left only at odd i,
                    // which spreads duplicates over both sides. With pivot 5, a 5 at i=3 gives 5 <
                    // 6 and moves, while a 5 at i=4 gives 5 < 5 and stays.
                    if (array[i] < n5 + (i & n6)) {
                        if (n3 >= -167946222) {
                            return;
                        }
                        final long n8 = array[i];
                        array[i] = array[n7];
                        array[n7] = n8;
                        final Object o2 = array2[i];
                        array2[i] = array2[n7];
                        array2[n7] = o2;
                        ++n7;
                    }
                }
                // Puts the pivot at n7, its final place, then sorts the parts on each side of it;
                // the recursive calls pass a flag below the guard.
                array[n2] = array[n7];
                array[n7] = n5;
                array2[n2] = array2[n7];
                array2[n7] = o;
                sortPairs(array, array2, n, n7 - 1, -1086946986);
                ++n7;
                sortPairs(array, array2, n7, n2, -1879682911);
            }
            catch (RuntimeException ex) {
                throw ExceptionWrapper.wrap(ex, "kx.af(" + ')');
            }
        }
    }
    
    static void resetAll(final int n) {
        try {
            final Iterator iterator = MidiManager.channels.iterator();
            while (iterator.hasNext()) {
                // A flag other than -39130042 throws as soon as the list holds an entry; an empty
                // list is cleared without the check.
                if (n != -39130042) {
                    throw new IllegalStateException();
                }
                final FadeItem fadeItem = (FadeItem)iterator.next();
                if (fadeItem == null) {
                    if (n != -39130042) {
                        throw new IllegalStateException();
                    }
                    continue;
                }
                else {
                    // Each stream is stopped, reset, muted and rewound, then listeners get the
                    // item's two ids; null entries are skipped.
                    fadeItem.stream.stop(354234421);
                    fadeItem.stream.reset(-320224391);
                    fadeItem.stream.setVolume(0, 1349348817);
                    fadeItem.stream.position = 0;
                    GameShell.notifyListeners(fadeItem.primaryId * 1904445923, fadeItem.secondaryId * -1196301321, -1661712162);
                }
            }
            // The list is cleared only after the loop, so every entry is handled before it
            // empties.
            MidiManager.channels.clear();
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "kx.ak(" + ')');
        }
    }
    
    // Progress in hundredths of a percent, from the weights of the steps reached so far.
    static int computePercent(final int n) {
        try {
            if (client.loadingSteps != null) {
                if (n >= 914788108) {
                    throw new IllegalStateException();
                }
                // Progress is computed only while the step index lies inside the list; with no
                // steps, or an index past the end, the result is 10000, meaning complete.
                if (client.loadingStepIndex * 2034510043 < client.loadingSteps.size()) {
                    int sum = 0;
                    // The loop bound is inclusive, so the sum includes the current step.
                    for (int i = 0; i <= client.loadingStepIndex * 2034510043; ++i) {
                        if (n >= 914788108) {
                            throw new IllegalStateException();
                        }
                        sum += ((LoadingStep)client.loadingSteps.get(i)).weight * 476993049;
                    }
                    // If the summed weights come to 5 and the total to 20, the result is 5 * 10000
                    // / 20 = 2500, that is 25.00%. A zero total throws an ArithmeticException,
                    // which is wrapped.
                    return sum * 10000 / (client.loadingTotal * -892585083);
                }
                if (n >= 914788108) {
                    throw new IllegalStateException();
                }
            }
            return 10000;
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "kx.hc(" + ')');
        }
    }
    
    static void setCurrentState(final UiStates state, final int n) {
        try {
            // Setting the state it already holds does nothing for a flag below 4117564 and throws
            // otherwise; a new state is always stored.
            if (UiStateHolder.current == state) {
                if (n < 4117564) {
                    return;
                }
                throw new IllegalStateException();
            }
            else {
                UiStateHolder.current = state;
            }
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "kx.pb(" + ')');
        }
    }
    
    public static void initFrom(final ZoneLoader zoneLoader) {
        // Runs the same steps as initState on the given loader, without the wrapping or the flag
        // check.
        zoneLoader.index = 2030112019 * ElementDefinitions.get(IdLookup.resolve(zoneLoader.id * 864766503, 564509235), (byte)0).iconType;
        zoneLoader.tile = RegionMapData.createTile(zoneLoader.owner, MapIcons.get(1509856945 * zoneLoader.index, -149913176), (byte)51);
        final Sprite sprite = MapIcons.get(zoneLoader.getIconType(-2003949643), -1501127746).getSprite(false, -15979862);
        // Without a sprite, offset and extent fall back to 0.
        if (sprite != null) {
            zoneLoader.offset = sprite.width * -1994621875;
            zoneLoader.extent = sprite.height * 1045709829;
        }
        else {
            zoneLoader.offset = 0;
            zoneLoader.extent = 0;
        }
    }
    
    @Override
    public int getIconType(final int n) {
        try {
            return this.index * 1509856945;
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "kx.aj(" + ')');
        }
    }
    
    void reload() {
        // Repeats the lookups from initState, so index, tile, offset and extent are rebuilt from
        // the definition for id.
        this.index = 2030112019 * ElementDefinitions.get(IdLookup.resolve(this.id * 864766503, 1935434788), (byte)0).iconType;
        this.tile = RegionMapData.createTile(this.owner, MapIcons.get(1509856945 * this.index, 1380169989), (byte)99);
        final Sprite sprite = MapIcons.get(this.getIconType(-2115131788), 315756995).getSprite(false, -1609907047);
        if (sprite != null) {
            this.offset = sprite.width * -1994621875;
            this.extent = sprite.height * 1045709829;
        }
        else {
            this.offset = 0;
            this.extent = 0;
        }
    }
    
    void initState(final byte b) {
        try {
            this.index = 2030112019 * ElementDefinitions.get(IdLookup.resolve(this.id * 864766503, 837379374), (byte)0).iconType;
            this.tile = RegionMapData.createTile(this.owner, MapIcons.get(1509856945 * this.index, 783799439), (byte)21);
            final Sprite sprite = MapIcons.get(this.getIconType(-2044240644), -1000975162).getSprite(false, -67950258);
            if (sprite != null) {
                // A flag of 0 or less throws, but only when a sprite was found.
                if (b <= 0) {
                    throw new IllegalStateException();
                }
                this.offset = sprite.width * -1994621875;
                this.extent = sprite.height * 1045709829;
            }
            else {
                this.offset = 0;
                this.extent = 0;
            }
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "kx.ap(" + ')');
        }
    }
    
    @Override
    ObjectDef getTileFor(final int n) {
        try {
            // Returns the same tile as getIconDef.
            return this.tile;
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "kx.an(" + ')');
        }
    }
    
    @Override
    int getFlags() {
        // Reads offset, the same value that getSpriteWidth and getLevel return.
        return this.offset * -2105074555;
    }
    
    @Override
    public int getRotation() {
        // Gives the same value as getIconType.
        return this.index * 1509856945;
    }
    
    @Override
    int getSpriteWidth(final int n) {
        try {
            return this.offset * -2105074555;
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "kx.ai(" + ')');
        }
    }
    
    @Override
    int getOffsetX() {
        // Reads extent, as do getSpriteHeight, getWidth, getOrientation, getHeight and getOffsetY.
        return this.extent * -198317875;
    }
    
    @Override
    int getSpriteHeight(final int n) {
        try {
            return this.extent * -198317875;
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "kx.al(" + ')');
        }
    }
    
    @Override
    int getLevel() {
        return this.offset * -2105074555;
    }
    
    @Override
    int getWidth() {
        return this.extent * -198317875;
    }
    
    @Override
    int getOrientation() {
        return this.extent * -198317875;
    }
    
    @Override
    ObjectDef getIconDef() {
        return this.tile;
    }
    
    @Override
    int getHeight() {
        return this.extent * -198317875;
    }
    
    @Override
    int getOffsetY() {
        return this.extent * -198317875;
    }
}
