package jvva.awt;

import java.util.EventObject;

/**
 * Event with a source and a numeric id, such as 401 for a key press or 501 for a mouse press.
 */
public class AWTEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final int id;
    private boolean consumed;

    public AWTEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
