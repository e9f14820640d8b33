/*
 * Receives KeyEvent callbacks for typed, pressed and released keys.
 */
package jvva.awt.event;

public interface KeyListener {
    void keyTyped(KeyEvent e);

    void keyPressed(KeyEvent e);

    void keyReleased(KeyEvent e);
}
