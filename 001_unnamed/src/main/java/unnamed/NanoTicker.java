/*
 * Paces a loop on System.nanoTime by waiting until the next scheduled tick and returning how many
 * ticks are due, at most 10 per call. lastTick holds the next tick time in scaled form. tick
 * chooses between tickAdaptive and tickFixed from client settings. The adaptive path also tracks
 * nextDeadline and lastCheck against client.frameIntervalNanos, and publishes its state through
 * the static throttled and progress fields. When the schedule falls behind, it is moved up to the
 * current time, so missed ticks are dropped rather than replayed.
 */
package unnamed;

public class NanoTicker extends Ticker
{
    /**
     * tickAdaptive sets it false only when it woke before the frame time because the logic
     * deadline came first, and that forces at least one tick in that call. tickFixed and every
     * other adaptive path leave it true.
     */
    public static boolean throttled;
    /**
     * The fraction, from 0 to 1, of the current interval that has passed since the last tick
     * counted in tickAdaptive.
     */
    public static double progress;
    /**
     * Holds plain nanoseconds, not the scaled form used by lastTick, and is only advanced by
     * tickAdaptive.
     */
    public long nextDeadline;
    public long lastCheck;
    // stored scaled; multiplying by 6819442525678503227L gives nanoseconds
    long lastTick;

    /**
     * Sets the first tick to the current time, so the first call does not wait for a full
     * interval.
     */
    NanoTicker()
    {
        this.lastTick = System.nanoTime() * -7906383012122194957L;
    }

    @Override
    public void reset()
    {
        this.lastTick = System.nanoTime() * -7906383012122194957L;
    }

    @Override
    public void restart()
    {
        this.lastTick = System.nanoTime() * -7906383012122194957L;
    }

    @Override
    public void touch(byte check)
    {
        try
        {
            this.lastTick = System.nanoTime() * -7906383012122194957L;
        }
        catch (RuntimeException e)
        {
            throw ErrorWrapper.wrap(e, "ir.ap(" + ')');
        }
    }

    @Override
    public int sleepTicks(int interval, int minSleep)
    {
        // minSleep is a floor in milliseconds, so the thread still pauses even when it is behind.
        // Example: minSleep 1 with the tick already 5 ms overdue raises remaining from -5000000 to
        // 1000000, giving a 1 ms wait.
        long minNanos = (long)minSleep * 1000000L;
        long remaining = this.lastTick * 6819442525678503227L - System.nanoTime();

        if (remaining < minNanos)
        {
            remaining = minNanos;
        }

        RowComparator.advance(remaining / 1000000L);
        int ticks = 0;
        long now = System.nanoTime();

        // The first tick is always counted. Each further pass needs the schedule still to be
        // behind now, and the cap of 10 limits the catch-up after a long stall.
        while (ticks < 10 && (ticks < 1 || this.lastTick * 6819442525678503227L < now))
        {
            ticks += 1;
            this.lastTick += (long)interval * 2178334161122927296L;
        }

        // If the schedule is still behind after 10 ticks, it is reset to now, so the next call
        // does not burst again.
        if (this.lastTick * 6819442525678503227L < now)
        {
            this.lastTick = now * -7906383012122194957L;
        }

        return ticks;
    }

    @Override
    public int sleepTicksFixed(int interval, int minSleep)
    {
        // Follows the same steps as sleepTicks: a floored wait through RowComparator.advance, then
        // 1 to 10 ticks, then a resync.
        long minNanos = (long)minSleep * 1000000L;
        long remaining = this.lastTick * 6819442525678503227L - System.nanoTime();

        if (remaining < minNanos)
        {
            remaining = minNanos;
        }

        RowComparator.advance(remaining / 1000000L);
        int ticks = 0;
        long now = System.nanoTime();

        while (ticks < 10 && (ticks < 1 || this.lastTick * 6819442525678503227L < now))
        {
            ticks += 1;
            this.lastTick += (long)interval * 2178334161122927296L;
        }

        if (this.lastTick * 6819442525678503227L < now)
        {
            this.lastTick = now * -7906383012122194957L;
        }

        return ticks;
    }

    /**
     * Orders two entries by the name strings that PendingEntry.nameOf returns, using
     * String.compareTo.
     */
    public static int compareKeys(NameComparator comparator, PendingEntry first, PendingEntry second) {
        if (comparator == null) {
            comparator.compareNameKeys(first, first);
        }

        return PendingEntry.nameOf(first, -479670367).compareTo(PendingEntry.nameOf(second, -124926213));
    }

    /**
     * When a frame interval is set, it sleeps until the earlier of the next frame time and the
     * logic deadline. It then decides whether a frame is due and counts the logic ticks whose
     * deadlines have passed.
     */
    public int tickAdaptive(int interval, int minSleep)
    {
        long now = System.nanoTime();
        throttled = true;

        if (client.frameIntervalNanos > 0L)
        {
            long untilTick = this.lastTick * 6819442525678503227L - now;
            long untilDeadline = this.nextDeadline - now;
            sleepMillis(Math.min(untilTick, untilDeadline) / 1000000L);
            now = System.nanoTime();

            // Waking before the frame time while the logic deadline was nearer means no frame is
            // due. Otherwise the frame time moves on by one frame interval and is clamped to now
            // if it is still behind.
            if (now < this.lastTick * 6819442525678503227L && untilTick > untilDeadline)
            {
                throttled = false;
            }
            else
            {
                this.lastTick = (this.lastTick * 6819442525678503227L + client.frameIntervalNanos) * -7906383012122194957L;

                if (this.lastTick * 6819442525678503227L < now)
                {
                    this.lastTick = now * -7906383012122194957L;
                }
            }
        }

        long intervalNanos = (long)interval * 1000000L;
        int ticks = 0;

        // When throttled, only overdue deadlines count, so 0 ticks is possible. When not
        // throttled, one tick is forced first. Each counted tick moves nextDeadline on by one
        // interval and stamps lastCheck.
        while (ticks < 10 && (ticks < 1 && !throttled || this.nextDeadline < now))
        {
            ticks += 1;
            this.nextDeadline = this.nextDeadline + intervalNanos;
            this.lastCheck = now;
        }

        if (this.nextDeadline < now)
        {
            this.nextDeadline = now;
        }

        // Example: with interval 20 and 5 ms since lastCheck, progress is 5000000 / 20000000 =
        // 0.25. The min keeps the value at 1 or below.
        progress = (double)Math.min(now - this.lastCheck, intervalNanos) / (double)intervalNanos;
        return ticks;
    }

    /**
     * Values of 0 or less return at once. A multiple of 10 is split into millis-1 and 1, so 20
     * becomes sleeps of 19 and 1. An interrupt ends that sleep early and is ignored.
     */
    public static void sleepMillis(long millis)
    {
        if (millis > 0L)
        {
            if (millis % 10L == 0L)
            {
                try
                {
                    Thread.sleep(millis - 1L);
                }
                catch (InterruptedException e)
                {
                    ;
                }

                try
                {
                    Thread.sleep(1L);
                }
                catch (InterruptedException e)
                {
                    ;
                }
            }
            else
            {
                try
                {
                    Thread.sleep(millis);
                }
                catch (InterruptedException e)
                {
                    ;
                }
            }
        }
    }

    /**
     * Like sleepTicks, but it waits through sleepMillis and steps lastTick by interval
     * milliseconds in nanoseconds. Example: with interval 20 and the schedule 50 ms behind, it
     * passes from now-50 to now-30 to now-10 to now+10, so 3 ticks are returned.
     */
    public int tickFixed(int interval, int minSleep)
    {
        long minNanos = (long)minSleep * 1000000L;
        long remaining = this.lastTick * 6819442525678503227L - System.nanoTime();

        if (remaining < minNanos)
        {
            remaining = minNanos;
        }

        sleepMillis(remaining / 1000000L);
        int ticks = 0;
        long now = System.nanoTime();

        while (ticks < 10 && (ticks < 1 || this.lastTick * 6819442525678503227L < now))
        {
            ticks += 1;
            this.lastTick = (this.lastTick * 6819442525678503227L + (long)interval * 1000000L) * -7906383012122194957L;
        }

        if (this.lastTick * 6819442525678503227L < now)
        {
            this.lastTick = now * -7906383012122194957L;
        }

        // Marks the fixed path as throttled, so code that reads the flag sees the same value as
        // after a frame-reaching adaptive tick.
        throttled = true;
        return ticks;
    }

    @Override
    public int tick(int interval, int minSleep, byte check)
    {
        // Adaptive timing needs both the flag and a game state of at least 25; otherwise
        // the fixed-step ticker is used.
        return client.adaptiveFrameTiming && client.gameState * 2062449695 >= 25 ? this.tickAdaptive(interval, minSleep) : this.tickFixed(interval, minSleep);
    }

    @Override
    public int tickDefault(int interval, int minSleep)
    {
        // The cast turns 205 into the byte -51, the same value Ticker.tickDefault passes.
        return this.tick(interval, minSleep, (byte)205);
    }
}
