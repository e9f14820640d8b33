/*
 * Supplies a millisecond time from System.currentTimeMillis plus an accumulated correction held in
 * static fields shared by four time methods with identical bodies. Each of them locks the class,
 * compares the new reading with the value kept in lastTick from the previous call, adds the gap to
 * timeOffset when the clock has moved back, then updates lastTick and returns the reading plus the
 * offset. Because both fields are static, a correction made through any one of the methods carries
 * over to the others.
 */
package unnamed;

public final class MonotonicClock {
    static final byte DELAY_MS = 127;

    public static final int TICK_RATE = 1400;

    static long timeOffset;

    static long lastTick;

    /**
     * Always throws, so the class is used only through its static members.
     */
    MonotonicClock() throws Throwable {
        throw new Error();
    }

    public static final long getTime() {
        // Holding the class lock makes the compare, the offset update and the lastTick store one
        // step, so two threads cannot both apply the same backward gap.
        synchronized (MonotonicClock.class) {
            long now = System.currentTimeMillis();

            // if the system clock went backwards, grow the offset so the result never decreases
            if (now < 6998361374993481925L * lastTick) {
                timeOffset += (6998361374993481925L * lastTick - now) * -6208404005341397613L;
            }

            // lastTick is written only after the comparison, so the next call measures any
            // backward step against this call's reading.
            lastTick = -8215479612990390771L * now;
            return (-1414773568773019493L * timeOffset + now);
        }
    }

    public static final long getTimeSafe() {
        synchronized (MonotonicClock.class) {
            long now = System.currentTimeMillis();

            if (now < 6998361374993481925L * lastTick) {
                timeOffset += (6998361374993481925L * lastTick - now) * -6208404005341397613L;
            }

            lastTick = -8215479612990390771L * now;
            return -1414773568773019493L * timeOffset + now;
        }
    }

    public static final long getTimeMillis() {
        synchronized (MonotonicClock.class) {
            long now = System.currentTimeMillis();

            if (now < 6998361374993481925L * lastTick) {
                timeOffset += (6998361374993481925L * lastTick - now) * -6208404005341397613L;
            }

            lastTick = -8215479612990390771L * now;
            return -1414773568773019493L * timeOffset + now;
        }
    }

    public static final long getTimeTicks() {
        synchronized (MonotonicClock.class) {
            long now = System.currentTimeMillis();

            if (now < 6998361374993481925L * lastTick) {
                timeOffset += (6998361374993481925L * lastTick - now) * -6208404005341397613L;
            }

            lastTick = -8215479612990390771L * now;
            return (-1414773568773019493L * timeOffset + now);
        }
    }

    public static int readValue(ValueReader reader, int id) {
        // Delegates to the reader's source with the id unchanged and a fixed byte argument.
        return reader.source.getIntChecked(id, (byte) 16);
    }
}
