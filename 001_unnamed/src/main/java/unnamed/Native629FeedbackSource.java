/*
 * Holds one click-cross snapshot read through a Reader, which by default takes the cross type,
 * position and show flag from the static native client state and the cycle from the Client.
 * capture must run first, on the client thread with hooks bound, and stores the reading together
 * with the menu option and target. current later turns that stored reading into a Snapshot whose
 * age is counted in game cycles, and drops it once that age leaves 0 to 39. reset puts every field
 * back to its empty default.
 */
package unnamed;

import com.lanvitix.mobile.feedback.OriginalMobileFeedback;
import com.lanvitix.mobile.inputoption.NativeHapticOptions;

import java.util.function.BooleanSupplier;

import net.runelite.api.Client;

/**
 * Feedback snapshot source backed by the native client's click-cross state.
 * A captured snapshot stays current for 40 game cycles.
 */
public final class Native629FeedbackSource implements OriginalMobileFeedback.SnapshotSource {

    /**
     * The client this source is bound to; matches compares against it by identity, and
     * availability and the haptic call both go through it.
     */
    private final Client actual;
    private final Reader reader;
    /**
     * Reports whether the native feedback hooks are bound; available needs this true as well as
     * running on the client thread.
     */
    private final BooleanSupplier hooks;
    /**
     * True only between a successful capture and the next reset; current returns null while it is
     * false.
     */
    private boolean captured;
    private int type;
    private int x;
    private int y;
    /**
     * Game cycle at capture time; current subtracts it from the reader's live cycle to get the
     * snapshot age.
     */
    private int cycle;
    private String option;
    private String target;

    public Native629FeedbackSource(final Client actual, final Reader reader,
            final BooleanSupplier hooks) {
        if (actual == null || reader == null || hooks == null) {
            throw new IllegalArgumentException("Actual retained feedback source required");
        }
        // Starts as empty rather than null, so a Snapshot always receives non-null option and
        // target strings, as capture and reset also ensure.
        this.option = "";
        this.target = "";
        this.actual = actual;
        this.reader = reader;
        this.hooks = hooks;
    }

    public Native629FeedbackSource(final Client client) {
        // Default wiring reads through ActualReader and treats the hooks as bound only when
        // Native629VmBridge reports it.
        this(client, new ActualReader(client), Native629VmBridge::feedbackHooksBound);
    }

    public boolean matches(final Client client) {
        return this.actual == client;
    }

    @Override
    public boolean available() {
        return this.actual.isClientThread() && this.hooks.getAsBoolean();
    }

    /**
     * Records the current cross type, position and cycle when the type is 1 or 2;
     * any other type clears the snapshot. The haptic operation is reported either way.
     */
    public void capture(final String option, final String target) {
        // Throws instead of skipping, so nothing can be recorded off the client thread or before
        // the hooks are bound.
        if (!this.available()) {
            throw new UnsupportedOperationException(
                    "Actual complete native feedback hooks are not bound");
        }
        final int captured = this.reader.type();
        if (captured != 1 && captured != 2) {
            this.reset();
            // reset has already zeroed type, so in this branch the haptic operation is reported
            // with type 0.
            NativeHapticOptions.operation(this.actual, this.type);
            return;
        }
        this.type = captured;
        this.x = this.reader.x();
        this.y = this.reader.y();
        this.cycle = this.reader.cycle();
        this.option = option == null ? "" : option;
        this.target = target == null ? "" : target;
        this.captured = true;
        NativeHapticOptions.operation(this.actual, this.type);
    }

    @Override
    public OriginalMobileFeedback.Snapshot current() {
        if (!this.available() || !this.captured) {
            return null;
        }
        // Example: captured at cycle 1000 and read at 1039 gives age 39, and a snapshot is
        // returned; read at 1040 gives 40, and a read below 1000 gives a negative age, and either
        // clears the snapshot.
        final int age = this.reader.cycle() - this.cycle;
        if (age < 0 || age >= 40) {
            this.reset();
            return null;
        }
        // The fifth argument is always false here, and showCross is read live rather than taken
        // from capture time.
        return new OriginalMobileFeedback.Snapshot(this.type, this.x, this.y, age,
                false, this.reader.showCross(), this.option, this.target);
    }

    public void reset() {
        this.captured = false;
        this.type = 0;
        this.x = 0;
        this.y = 0;
        this.cycle = 0;
        this.option = "";
        this.target = "";
    }

    /**
     * Source of raw cross readings; because it is public, a caller can supply its own readings
     * through the three-argument constructor.
     */
    public interface Reader {
        int type();

        int x();

        int y();

        int cycle();

        boolean showCross();
    }

    private static final class ActualReader implements Reader {
        private final Client actual;

        ActualReader(final Client actual) {
            this.actual = actual;
        }

        @Override
        public int type() {
            return client.mouseCrossColor * -1542697407;
        }

        @Override
        public int x() {
            return client.mouseCrossX * -999186357;
        }

        @Override
        public int y() {
            return client.mouseCrossY * 1550627781;
        }

        @Override
        public int cycle() {
            // Only the cycle comes from the Client instance; the other readings come from the
            // static client state.
            return this.actual.getGameCycle();
        }

        @Override
        public boolean showCross() {
            return client.showCross;
        }
    }
}
