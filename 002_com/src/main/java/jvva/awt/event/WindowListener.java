/*
 * Receives WindowEvent callbacks for opening, a close request, closing, iconifying and
 * deiconifying, and activation and deactivation of a window.
 */
package jvva.awt.event;

public interface WindowListener {
    void windowOpened(WindowEvent e);

    void windowClosing(WindowEvent e);

    void windowClosed(WindowEvent e);

    void windowIconified(WindowEvent e);

    void windowDeiconified(WindowEvent e);

    void windowActivated(WindowEvent e);

    void windowDeactivated(WindowEvent e);
}
