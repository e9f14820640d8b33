/*
 * Window event holding only a source and an id, passed to WindowListener methods.
 */
package jvva.awt.event;

import jvva.awt.AWTEvent;

public class WindowEvent extends AWTEvent {

    public WindowEvent(Object source, int id) {
        super(source, id);
    }
}
