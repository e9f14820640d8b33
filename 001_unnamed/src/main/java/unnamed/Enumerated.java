package unnamed;

/**
 * The interface the packet kinds (ItemCategory) implement. No caller reads through it, so it
 * declares nothing of its own.
 */
public interface Enumerated {
}
