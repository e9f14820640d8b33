/*
 * Empty interface with no methods to implement.
 */
package jvva.awt;

public interface LayoutManager {
}
