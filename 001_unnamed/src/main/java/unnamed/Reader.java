package unnamed;

/**
 * The int lookup ValueReader implements. No caller reads through the interface itself, so it
 * declares nothing of its own.
 */
public interface Reader {
}
