/*
 * Focus event holding only a source and an id, passed to FocusListener methods.
 */
package jvva.awt.event;

import jvva.awt.AWTEvent;

public class FocusEvent extends AWTEvent {

    public FocusEvent(Object source, int id) {
        super(source, id);
    }
}
