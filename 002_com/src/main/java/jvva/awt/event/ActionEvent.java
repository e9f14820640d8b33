package jvva.awt.event;

import jvva.awt.AWTEvent;

public class ActionEvent extends AWTEvent {
    /**
     * The event queue discards what is posted, so the command is not kept.
     */
    public ActionEvent(Object source, int id, String command) {
        super(source, id);
    }
}
