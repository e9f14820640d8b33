/**
 * Abstract base for loop timers. create() returns a NanoTimer, or a RateTracker if building one
 * throws. Subclasses supply the sleep-and-count tick methods and the resets, and waitTicksDefault
 * sends calls to waitTicks with a fixed byte. Static helpers probe a socket's protocols, dispatch
 * a two-case opcode after resetting game state, and sync the player entity under the selected key.
 */
public abstract class TimerBase {
    static KeyKind timerSource;

    static final int KIND_NANO  = 9;
    /**
     * Catches Throwable, so errors such as a missing class also lead to the fallback.
     */
    public static TimerBase create() {
        // Falls back to RateTracker if a NanoTimer can't be created.
        try {
            return new NanoTimer();
        } catch (Throwable t) {
            return new RateTracker();
        }
    }

    /**
     * The protocol list is fetched and not kept; a null socket does nothing.
     */
    public static void probeProtocols(SecureSocket socket, boolean flag) {
        if (socket != null) {
            socket.getEnabledProtocols();
        }
    }

    static final void dispatchOpcode(int opcode, int ignored) {
        try {
            // The reset runs first for every opcode, even those other than 1 and 2, which get no
            // further action.
            ClientStateHelper.resetGameState(-714035305);
            switch (opcode) {
                case 1:
                    SineTable.refresh(480647835);
                    break;

                case 2:
                    ArrayUtil.initGraphics((byte) 9);
                    break;
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "iv.hu(" + ')');
        }
    }

    static void refreshLayout(Region handler, int i) {
        try {
            // The selected key is read through a multiplier. When no entity matches it, the method
            // returns without syncing.
            PathedEntity entity = (PathedEntity) handler.entityTable.lookup(client.selectedEntityKey * 1992130453);
            if (entity == null) return;
            PlayerSync.syncPlayer(handler, entity, false, (byte) -23);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "iv.jb(" + ')');
        }
    }

    TimerBase() {
    }

    public abstract int tickWait(int interval, int minimumTime);

    public abstract void resetTimer();

    public abstract int waitTicks(int interval, int minimumTime, byte b);

    public abstract int waitTicksFallback(int interval, int minimumTime);

    public abstract void resetBase();

    public abstract void resetClock(byte b);

    /**
     * Subclasses may override this; NanoTimer repeats the same delegation.
     */
    public int waitTicksDefault(int interval, int minimumTime) {
        return waitTicks(interval, minimumTime, (byte) -51);
    }

}
