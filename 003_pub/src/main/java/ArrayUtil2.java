/**
 * Static helpers that share no state: a level-to-power-of-two conversion, a two-level lookup into
 * a ConfigStore's grouped definitions that loads a missing group on demand, and an in-place swap
 * of one short value in a Model2. The protected constructor always throws an Error, so no instance
 * can be created, not even through a subclass.
 */
public class ArrayUtil2 {

    public final static int SEVEN = 7;
    public final static int THIRTY_SEVEN = 37;
    public final static int TWENTY_ONE = 21;
    public final static int ONE = 1;
    public final static int SIX = 6;
    public final static int TWO = 2;
    public final static int ZERO = 0;
    public final static int THIRTY_FIVE = 35;
    public final static int SIXTY = 60;
    public final static int THIRTY_FOUR = 34;

    protected ArrayUtil2() throws Throwable {
        throw new Error();
    }

    static int powerOfTwoFromLevel(int level, byte dummy) {
        // The exponent is level/256 + 7, and the cast truncates the result: level 0 gives 2^7 =
        // 128, level 256 gives 256, level 128 gives about 181.02, which becomes 181.
        double exponent = (double) ((float) level / 256.0F + 7.0F);
        try {
            return (int) Math.pow(2.0D, exponent);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "tw.bz(" + ')');
        }
    }

    public static Widget getCachedEntry(ConfigStore store, int id) {
        if (store == null) {
            store.unloadGroupSimple(id);
        }

        // upper 16 bits select the group, the masked low bits the entry in it
        int group = id >> 16;
        id &= 65535;
        // The group is loaded only when its array or the slot is missing; if the load reports
        // false the result is null. For example, id 0x00030005 gives group 3, entry 5.
        return store.definitions[group] != null && store.definitions[group][id] != null || ConfigStore.loadGroupSafe(store, group, (byte) -40) ? store.definitions[group][id] : null;
    }

    public static void replaceShortValue(Model2 model, short oldValue, short newValue) {
        if (model == null) {
            model.fill(oldValue, oldValue);
        }
        if (model.values == null) {
            return;
        }

        // Only the first count entries are scanned, and every match is replaced.
        for (int i = 0; i < model.count; ++i) {
            if (model.values[i] == oldValue) {
                model.values[i] = newValue;
            }
        }

    }
}
