/*
 * Holds one process-wide instance, so every caller of getDefaultToolkit shares the same event
 * queue and clipboard.
 */
package jvva.awt;

import jvva.awt.datatransfer.Clipboard;

public class Toolkit {
    private static final Toolkit DEFAULT = new Toolkit();

    private final EventQueue eventQueue = new EventQueue();
    private final Clipboard clipboard = new Clipboard("Android");

    public static Toolkit getDefaultToolkit() {
        return DEFAULT;
    }

    public EventQueue getSystemEventQueue() {
        return eventQueue;
    }

    public Clipboard getSystemClipboard() {
        return clipboard;
    }
}
