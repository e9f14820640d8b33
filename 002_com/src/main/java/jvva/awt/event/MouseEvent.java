package jvva.awt.event;

import jvva.awt.AWTEvent;
import jvva.awt.Component;

/**
 * Ids: 500 clicked, 501 pressed, 502 released, 503 moved, 504 entered, 505 exited, 506 dragged.
 * Coordinates are relative to the source component; buttons are 1 left, 2 middle, 3 right.
 */
public class MouseEvent extends AWTEvent {
    private final int x;
    private final int y;
    private final int button;

    /**
     * Only position and button are kept; the time, modifiers, click count and popup flag are not
     * read.
     */
    public MouseEvent(Component source, int id, long when, int modifiers, int x, int y, int clickCount,
            boolean popupTrigger, int button) {
        super(source, id);
        this.x = x;
        this.y = y;
        this.button = button;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getButton() {
        return button;
    }
}
