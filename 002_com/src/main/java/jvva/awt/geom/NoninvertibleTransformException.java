/*
 * Checked exception that carries only a message, with a fixed serialVersionUID of 1.
 */
package jvva.awt.geom;

public class NoninvertibleTransformException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoninvertibleTransformException(String message) {
        super(message);
    }
}
