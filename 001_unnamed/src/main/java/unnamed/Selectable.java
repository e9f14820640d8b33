package unnamed;

/** A type ScreenMode declares; no file calls a member of it. */
public interface Selectable {
}
