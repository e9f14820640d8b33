package jvva.awt.event;

import jvva.awt.AWTEvent;
import jvva.awt.Component;

/**
 * Ids: 401 pressed, 402 released, 400 typed. Key codes are the AWT VK_ values.
 */
public class KeyEvent extends AWTEvent {
    private final int modifiers;
    private final int keyCode;
    private final char keyChar;

    /**
     * The time is not kept.
     */
    public KeyEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar) {
        super(source, id);
        this.modifiers = modifiers;
        this.keyCode = keyCode;
        this.keyChar = keyChar;
    }

    /**
     * Old-style masks: 2 is control, 4 is meta.
     */
    public boolean isControlDown() {
        return (modifiers & 2) != 0;
    }

    public boolean isMetaDown() {
        return (modifiers & 4) != 0;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public char getKeyChar() {
        return keyChar;
    }
}
