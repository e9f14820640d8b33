/**
 * Paces a loop in whole ticks against System.nanoTime(). Each wait method sleeps until the next
 * scheduled time, or for at least the given minimum. It then counts the intervals that have
 * passed, advancing the schedule one interval per tick and stopping at 10. If the schedule is
 * still behind after that, it jumps to now rather than owing more ticks. waitTicks chooses a
 * variant that also tracks nextDeadline, lastTickTime and the static interpolation fraction when
 * client.highPrecisionTiming is on and the frame-rate setting is at least 25; otherwise it uses
 * the simple schedule. The reset methods move the schedule to the current time.
 */
public class NanoTimer extends TimerBase {
    /**
     * Every read multiplies by 6819442525678503227L and every write by -7906383012122194957L. A
     * new assignment must use the same pair, or its comparisons with nanoTime will not match.
     */
    long baseTime;

    /**
     * Used only by waitTicksAdvanced. It starts at 0, so the first call there loops 10 times,
     * still finds it behind, and snaps it to the current time.
     */
    public long nextDeadline;

    public long lastTickTime;

    public static boolean timeStepped;

    /**
     * Fraction from 0 to 1 of a tick that has elapsed since lastTickTime; only waitTicksAdvanced
     * writes it.
     */
    public static double interpolation;

    NanoTimer() {
        this.baseTime = System.nanoTime() * -7906383012122194957L;
    }

    /**
     * Zero or negative durations return at once. Multiples of 10 ms are split into two sleeps, so
     * 20 becomes 19 then 1. Interrupts are swallowed, so a sleep can end early without notice.
     */
    public static void sleepMillis(long millis) {
        if(millis > 0L) {
            if(millis % 10L == 0L) {
                try {
                    Thread.sleep(millis - 1L);
                } catch (InterruptedException unused) {
                }
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException unused) {
                }
            } else {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException unused) {
                }
            }
        }
    }

    /**
     * The result follows String.compareTo on the two names returned by TradeRecord.nameOf.
     */
    public static int compareByKey(NameComparator obj, TradeRecord a, TradeRecord b) {
        if(obj == null)
            obj.compareByName(a, a);
        return TradeRecord.nameOf(a, -479670367).compareTo(TradeRecord.nameOf(b, -124926213));
    }

    @Override
    public int tickWait(int frameTime, int minimumSleep) {
        long minSleepNanos = minimumSleep * 1000000L;
        long diff = baseTime * 6819442525678503227L - System.nanoTime();
        ScanlineEncoder.sleepMillis(diff >= minSleepNanos ? diff / 1000000L : minSleepNanos / 1000000L);


        long now = System.nanoTime();
        int ticks;
        for(ticks = 0; ticks < 10 && (ticks < 1 || baseTime * 6819442525678503227L < now); baseTime += frameTime * 2178334161122927296L) {
            ++ticks;
        }

        // When 10 ticks do not reach the present, the schedule jumps to now, so a long stall does
        // not cause a burst of catch-up ticks on later calls.
        if(baseTime * 6819442525678503227L < now) {
            baseTime = now * -7906383012122194957L;
        }

        return ticks;
    }

    @Override
    public void resetTimer() {
        baseTime = System.nanoTime() * -7906383012122194957L;
    }

    @Override
    public int waitTicks(int interval, int minimumTime, byte b) {
        // The advanced path needs both the high-precision flag and a frame-rate setting, read
        // through a multiplier, of at least 25; anything else takes the simple path.
        if(client.highPrecisionTiming && client.frameRateSetting * 2062449695 >= 25)
            return waitTicksAdvanced(interval, minimumTime);
        else
            return waitTicksSimple(interval, minimumTime);
    }

    @Override
    public int waitTicksFallback(int i, int minimumTime) {
        long minSleepNanos = minimumTime * 1000000L;
        long diff = baseTime * 6819442525678503227L - System.nanoTime();
        ScanlineEncoder.sleepMillis(diff >= minSleepNanos ? diff / 1000000L : minSleepNanos / 1000000L);
        long now = System.nanoTime();
        int ticks;
        for (ticks = 0; (ticks < 10 && (ticks < 1 || baseTime * 6819442525678503227L < now)); ticks++)
            baseTime += i * 2178334161122927296L;
        if (baseTime * 6819442525678503227L < now)
            baseTime = now * -7906383012122194957L;
        return ticks;
    }

    @Override
    public void resetBase() {
        baseTime = System.nanoTime() * -7906383012122194957L;
    }

    @Override
    public void resetClock(byte b) {
        try {
            baseTime = System.nanoTime() * -7906383012122194957L;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "ir.ap(" + ')');
        }
    }

    /**
     * When client.frameTimeNanos is positive, it sleeps until the earlier of baseTime and
     * nextDeadline. timeStepped stays true only when baseTime was reached, or was the earlier
     * target; then baseTime advances by one frame and snaps to now if it is behind. Ticks are then
     * counted against nextDeadline in steps of interval ms.
     */
    public int waitTicksAdvanced(int interval, int minimumTime) {
        long timenow = System.nanoTime();
        timeStepped = true;
        if (client.frameTimeNanos > 0L) {
            long a = baseTime * 6819442525678503227L - timenow;
            long b = nextDeadline - timenow;
            sleepMillis(Math.min(a, b) / 1000000L);
            timenow = System.nanoTime();
            if (timenow < baseTime * 6819442525678503227L && a > b)
                timeStepped = false;
            else {
                baseTime = (baseTime * 6819442525678503227L + client.frameTimeNanos) * -7906383012122194957L;
                if (baseTime * 6819442525678503227L < timenow)
                    baseTime = -7906383012122194957L * timenow;
            }
        }

        long tickNanos = interval * 1000000L;
        int ticks = 0;

        // With timeStepped false there is no guaranteed first tick, so the call can return 0 when
        // nextDeadline has not passed.
        while (ticks < 10 && ((ticks < 1 && !timeStepped) || nextDeadline < timenow)) {
            ticks++;
            nextDeadline += tickNanos;
            lastTickTime = timenow;
        }

        if (nextDeadline < timenow)
            nextDeadline = timenow;

        // Example: with an interval of 20 ms and the last tick 5 ms ago, the result is 5/20 =
        // 0.25. The min() caps it at 1.0 when more than one interval has gone by.
        interpolation = (double) Math.min(timenow - lastTickTime, tickNanos) / tickNanos;
        return ticks;
    }

    /**
     * Example: with an interval of 20 ms and baseTime 45 ms behind after the sleep, the loop moves
     * baseTime to 25 ms behind, then 5 ms behind, then 15 ms ahead, and returns 3. When baseTime
     * is already past, the sleep uses minimumTime.
     */
    public int waitTicksSimple(int interval, int minimumTime) {
        long minSleepNanos = minimumTime * 1000000L;
        long a = baseTime * 6819442525678503227L - System.nanoTime();
        sleepMillis(a >= minSleepNanos ? a / 1000000L : minSleepNanos / 1000000L);

        long timenow = System.nanoTime();
        int ticks;
        for(ticks = 0; ticks < 10 && (ticks < 1 || baseTime * 6819442525678503227L < timenow); baseTime = (baseTime * 6819442525678503227L + interval * 1000000L) * -7906383012122194957L) {
            ++ticks;
        }

        if(baseTime * 6819442525678503227L < timenow) {
            baseTime = timenow * -7906383012122194957L;
        }

        // Always true on this path, so code reading timeStepped sees a completed frame step after
        // every simple wait.
        timeStepped = true;
        return ticks;
    }

    @Override
    public int waitTicksDefault(int interval, int minimumTime) {
        return waitTicks(interval, minimumTime, (byte) -51);
    }
}
