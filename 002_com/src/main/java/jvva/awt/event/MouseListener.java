/*
 * Receives MouseEvent callbacks for clicks, presses, releases and the pointer entering or leaving.
 */
package jvva.awt.event;

public interface MouseListener {
    void mouseClicked(MouseEvent e);

    void mousePressed(MouseEvent e);

    void mouseReleased(MouseEvent e);

    void mouseEntered(MouseEvent e);

    void mouseExited(MouseEvent e);
}
