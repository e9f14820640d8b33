/*
 * Event queue that stores nothing: peekEvent always returns null and postEvent discards the event.
 */
package jvva.awt;

public class EventQueue {
    public AWTEvent peekEvent() {
        return null;
    }

    public void postEvent(AWTEvent event) {
    }
}
