package jvva.awt.event;

import jvva.awt.AWTEvent;
import jvva.awt.Component;

/**
 * Ids: 500 clicked, 501 pressed, 502 released, 503 moved, 504 entered, 505 exited, 506 dragged.
 * Coordinates are relative to the source component.
 */
public class MouseEvent extends AWTEvent {
    private static final long serialVersionUID = 1L;

    private final long when;
    private final int modifiers;
    private final int x;
    private final int y;
    private final int clickCount;
    private final boolean popupTrigger;
    private final int button;

    public MouseEvent(Component source, int id, long when, int modifiers, int x, int y, int clickCount,
            boolean popupTrigger, int button) {
        super(source, id);
        this.when = when;
        this.modifiers = modifiers;
        this.x = x;
        this.y = y;
        this.clickCount = clickCount;
        this.popupTrigger = popupTrigger;
        this.button = button;
    }

    public long getWhen() {
        return when;
    }

    public int getModifiers() {
        return modifiers;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getClickCount() {
        return clickCount;
    }

    public boolean isPopupTrigger() {
        return popupTrigger;
    }

    public int getButton() {
        return button;
    }
}
