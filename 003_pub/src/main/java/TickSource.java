/**
 * Declares three int-returning operations; only advance takes an argument.
 */
public interface TickSource {
    public int advance(int i);

    public int tickCount();

    public int pendingTicks();
}
