/*
 * Receives MouseEvent callbacks for drags and plain pointer moves.
 */
package jvva.awt.event;

public interface MouseMotionListener {
    void mouseDragged(MouseEvent e);

    void mouseMoved(MouseEvent e);
}
