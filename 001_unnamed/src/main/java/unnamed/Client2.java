package unnamed;

/**
 * The source a config loader is built for (BaseComponent's first constructor argument). The
 * loaders keep no reference to it and call nothing on it.
 */
public interface Client2 {
}
