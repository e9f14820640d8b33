/*
 * Receives MouseWheelEvent callbacks when the mouse wheel moves.
 */
package jvva.awt.event;

public interface MouseWheelListener {
    void mouseWheelMoved(MouseWheelEvent e);
}
