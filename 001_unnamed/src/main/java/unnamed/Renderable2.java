package unnamed;

/**
 * A definition source whose entries can be walked in id order.
 */
public interface Renderable2 extends Iterable {
}
