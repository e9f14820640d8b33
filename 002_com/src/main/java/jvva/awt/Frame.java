/*
 * Top-level window container whose window listener, title, pack and resizable calls all do
 * nothing.
 */
package jvva.awt;

import jvva.awt.event.WindowListener;

public class Frame extends Container {
    public void addWindowListener(WindowListener listener) {
    }

    public void setTitle(String title) {
    }

    public void pack() {
    }

    public void setResizable(boolean resizable) {
    }
}
