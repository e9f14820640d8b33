package javax.sound.sampled;

/** Thrown when a line cannot be opened. */
public class LineUnavailableException extends Exception {
    private static final long serialVersionUID = 1L;

    public LineUnavailableException(String message) {
        super(message);
    }
}
