package jvva.awt.event;

import jvva.awt.Component;

/**
 * Id 507. A positive rotation scrolls down (toward the user), a negative one up.
 */
public class MouseWheelEvent extends MouseEvent {
    private final int wheelRotation;

    /**
     * Only the rotation is kept; the scroll type and amount are not read.
     */
    public MouseWheelEvent(Component source, int id, long when, int modifiers, int x, int y, int clickCount,
            boolean popupTrigger, int scrollType, int scrollAmount, int wheelRotation) {
        super(source, id, when, modifiers, x, y, clickCount, popupTrigger, 0);
        this.wheelRotation = wheelRotation;
    }

    public int getWheelRotation() {
        return wheelRotation;
    }
}
