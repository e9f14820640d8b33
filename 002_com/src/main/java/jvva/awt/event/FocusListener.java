/*
 * Receives FocusEvent callbacks when focus is lost or gained.
 */
package jvva.awt.event;

public interface FocusListener {
    void focusLost(FocusEvent e);

    void focusGained(FocusEvent e);
}
