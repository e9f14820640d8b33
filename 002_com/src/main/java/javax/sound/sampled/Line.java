/*
 * Defines the minimal line contract: a line can be opened, queried for its info and open state,
 * and closed, and its Info records which line interface was requested.
 */
package javax.sound.sampled;

/** javax.sound.sampled line contract. */
public interface Line extends AutoCloseable {
    @Override void close();
    Info getLineInfo();
    boolean isOpen();
    void open() throws LineUnavailableException;

    /** Line metadata container. */
    class Info {
        private final Class<?> lineClass;

        public Info(Class<?> lineClass) {
            // A null class is rejected, so getLineClass never returns null.
            if (lineClass == null) throw new IllegalArgumentException("Missing line class");
            this.lineClass = lineClass;
        }

        public Class<?> getLineClass() { return lineClass; }
    }
}
