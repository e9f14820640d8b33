/*
 * Base component that stores position, size, background, parent and four kinds of input listeners.
 * Adding any non-null mouse, motion, wheel or key listener also registers the component with
 * AndroidAwtBridge. Input then comes back through the package-private dispatchAndroid* methods,
 * and the has* methods report which kinds of listener exist. Each dispatch builds one event,
 * copies the matching listener list under its lock, and calls the listeners outside the lock.
 * Focus, visibility, sizing hints and repaint calls are accepted but do nothing. One static lock
 * object is shared by every instance.
 */
package jvva.awt;

import java.util.ArrayList;
import java.util.List;

import jvva.awt.event.FocusListener;
import jvva.awt.event.KeyEvent;
import jvva.awt.event.KeyListener;
import jvva.awt.event.MouseEvent;
import jvva.awt.event.MouseListener;
import jvva.awt.event.MouseMotionListener;
import jvva.awt.event.MouseWheelEvent;
import jvva.awt.event.MouseWheelListener;
import jvva.awt.image.ImageObserver;

public class Component implements ImageObserver {
    /**
     * Static, so every component returns the same monitor from getTreeLock, and validate
     * synchronizes on it.
     */
    private static final Object TREE_LOCK = new Object();

    private Container parent;
    private int x;
    private int y;
    /**
     * Default size, used until setSize is called.
     */
    private int width = 765;
    private int height = 503;
    private Color background = Color.BLACK;

    /**
     * Each list is its own monitor: adds, removes, the has* checks and the dispatch snapshots all
     * lock only the list they touch.
     */
    private final List<MouseListener> mouseListeners = new ArrayList<MouseListener>();
    private final List<MouseMotionListener> mouseMotionListeners = new ArrayList<MouseMotionListener>();
    private final List<MouseWheelListener> mouseWheelListeners = new ArrayList<MouseWheelListener>();
    private final List<KeyListener> keyListeners = new ArrayList<KeyListener>();

    public void addMouseListener(MouseListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mouseListeners) {
            // The contains check keeps duplicates out, so a listener added twice still gets one
            // callback per event.
            if (!mouseListeners.contains(listener)) {
                mouseListeners.add(listener);
            }
        }
        // Registration runs after the lock is released and on every non-null add, including one
        // that was a duplicate.
        AndroidAwtBridge.registerInputComponent(this);
    }

    /**
     * Removing a listener that was never added, or null, leaves the list unchanged, and the
     * component stays registered with the bridge.
     */
    public void removeMouseListener(MouseListener listener) {
        synchronized (mouseListeners) {
            mouseListeners.remove(listener);
        }
    }

    public void addMouseMotionListener(MouseMotionListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mouseMotionListeners) {
            if (!mouseMotionListeners.contains(listener)) {
                mouseMotionListeners.add(listener);
            }
        }
        AndroidAwtBridge.registerInputComponent(this);
    }

    public void removeMouseMotionListener(MouseMotionListener listener) {
        synchronized (mouseMotionListeners) {
            mouseMotionListeners.remove(listener);
        }
    }

    public void addMouseWheelListener(MouseWheelListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mouseWheelListeners) {
            if (!mouseWheelListeners.contains(listener)) {
                mouseWheelListeners.add(listener);
            }
        }
        AndroidAwtBridge.registerInputComponent(this);
    }

    public void removeMouseWheelListener(MouseWheelListener listener) {
        synchronized (mouseWheelListeners) {
            mouseWheelListeners.remove(listener);
        }
    }

    public void addKeyListener(KeyListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (keyListeners) {
            if (!keyListeners.contains(listener)) {
                keyListeners.add(listener);
            }
        }
        AndroidAwtBridge.registerInputComponent(this);
    }

    public void removeKeyListener(KeyListener listener) {
        synchronized (keyListeners) {
            keyListeners.remove(listener);
        }
    }

    /**
     * Focus listeners are not stored, so no focus events are ever delivered.
     */
    public void addFocusListener(FocusListener listener) {
    }

    public void removeFocusListener(FocusListener listener) {
    }

    public Toolkit getToolkit() {
        return Toolkit.getDefaultToolkit();
    }

    public Object getTreeLock() {
        return TREE_LOCK;
    }

    public Graphics getGraphics() {
        return new Graphics();
    }

    public FontMetrics getFontMetrics(Font font) {
        return new FontMetrics(font);
    }

    public Image createImage(int width, int height) {
        return new Image(width, height);
    }

    /**
     * update only forwards to paint, and the base paint draws nothing, so subclasses draw by
     * overriding paint.
     */
    public void update(Graphics graphics) {
        paint(graphics);
    }

    public void paint(Graphics graphics) {
    }

    public void repaint() {
    }

    public void repaint(int x, int y, int width, int height) {
    }

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        return false;
    }

    /**
     * Only takes and releases the shared tree lock, so it waits while another thread holds it.
     */
    public void validate() {
        synchronized (TREE_LOCK) {
        }
    }

    public boolean requestFocusInWindow() {
        return true;
    }

    public void requestFocus() {
    }

    public void setFocusTraversalKeysEnabled(boolean focusTraversalKeysEnabled) {
    }

    public boolean isFocusCycleRoot() {
        return true;
    }

    public void setFocusCycleRoot(boolean focusCycleRoot) {
    }

    public void setPreferredSize(Dimension size) {
    }

    public void setMinimumSize(Dimension size) {
    }

    public void setMaximumSize(Dimension size) {
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setSize(Dimension size) {
        // A null Dimension fails here with a NullPointerException.
        setSize(size.width, size.height);
    }

    public void setBackground(Color color) {
        background = color;
    }

    public Color getBackground() {
        return background;
    }

    public void setVisible(boolean visible) {
    }

    public Container getParent() {
        return parent;
    }

    void setParent(Container parent) {
        this.parent = parent;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * getSize and getBounds build new objects on each call, so changing the result does not move
     * or resize the component.
     */
    public Dimension getSize() {
        return new Dimension(width, height);
    }

    public Rectangle getBounds() {
        return new Rectangle(x, y, width, height);
    }

    /**
     * True if any mouse, motion or wheel listener exists. Each list is checked under its own lock
     * in turn, so the answer can be out of date by the time the caller uses it.
     */
    boolean hasAndroidMouseHandlers() {
        synchronized (mouseListeners) {
            if (!mouseListeners.isEmpty()) {
                return true;
            }
        }
        synchronized (mouseMotionListeners) {
            if (!mouseMotionListeners.isEmpty()) {
                return true;
            }
        }
        synchronized (mouseWheelListeners) {
            return !mouseWheelListeners.isEmpty();
        }
    }

    boolean hasAndroidWheelHandlers() {
        synchronized (mouseWheelListeners) {
            return !mouseWheelListeners.isEmpty();
        }
    }

    boolean hasAndroidKeyHandlers() {
        synchronized (keyListeners) {
            return !keyListeners.isEmpty();
        }
    }

    /**
     * One KeyEvent, stamped with the current time and modifiers 0, is shared by all listeners.
     * Copying the list first lets listeners add or remove listeners during dispatch without a
     * ConcurrentModificationException. Ids other than the three handled below reach no listener.
     */
    void dispatchAndroidKeyEvent(int id, int keyCode, char keyChar) {
        KeyEvent event = new KeyEvent(this, id, System.currentTimeMillis(), 0, keyCode, keyChar);
        List<KeyListener> snapshot;
        synchronized (keyListeners) {
            snapshot = new ArrayList<KeyListener>(keyListeners);
        }
        // 401 = pressed, 402 = released, 400 = typed
        for (KeyListener listener : snapshot) {
            if (id == 401) {
                listener.keyPressed(event);
            } else if (id == 402) {
                listener.keyReleased(event);
            } else if (id == 400) {
                listener.keyTyped(event);
            }
        }
    }

    void dispatchAndroidMouseEvent(int id, int x, int y, int button) {
        // 501 = pressed, 506 = dragged
        boolean pressed = id == 501 || id == 506;
        // Modifier bits depend on the button, plus an extra bit while pressed or dragged. For
        // example, button 1 with id 501 gives 0x10 | 1024 = 1040, and with id 502 gives 0x10 = 16.
        // Other button numbers get 0.
        int modifiers = 0;
        if (button == 1) {
            modifiers |= 0x10 | (pressed ? 1024 : 0);
        } else if (button == 2) {
            modifiers |= 8 | (pressed ? 2048 : 0);
        } else if (button == 3) {
            modifiers |= 4 | (pressed ? 4096 : 0);
        }
        // 500 = clicked
        int clickCount = id == 500 ? 1 : 0;
        // Only button 3 marks an event as popup, and only for pressed, released or clicked, not
        // for motion.
        boolean popup = button == 3
                && (id == 501
                || id == 502
                || id == 500);
        MouseEvent event = new MouseEvent(
                this,
                id,
                System.currentTimeMillis(),
                modifiers,
                x,
                y,
                clickCount,
                popup,
                button);
        // 503 = moved, 506 = dragged
        if (id == 503 || id == 506) {
            dispatchMouseMotionEvent(id, event);
        } else {
            dispatchMouseEvent(id, event);
        }
    }

    /**
     * The wheel event always uses id 507, modifiers 0 and click count 0, and passes the rotation
     * through unchanged to each listener in a snapshot of the list.
     */
    void dispatchAndroidMouseWheelEvent(int x, int y, int wheelRotation) {
        MouseWheelEvent event = new MouseWheelEvent(
                this,
                507,
                System.currentTimeMillis(),
                0,
                x,
                y,
                0,
                false,
                0,
                0,
                wheelRotation);
        List<MouseWheelListener> snapshot;
        synchronized (mouseWheelListeners) {
            snapshot = new ArrayList<MouseWheelListener>(mouseWheelListeners);
        }
        for (MouseWheelListener listener : snapshot) {
            listener.mouseWheelMoved(event);
        }
    }

    private void dispatchMouseEvent(int id, MouseEvent event) {
        List<MouseListener> snapshot;
        synchronized (mouseListeners) {
            snapshot = new ArrayList<MouseListener>(mouseListeners);
        }
        // 501 = pressed, 502 = released, 500 = clicked, 504 = entered, 505 = exited
        for (MouseListener listener : snapshot) {
            if (id == 501) {
                listener.mousePressed(event);
            } else if (id == 502) {
                listener.mouseReleased(event);
            } else if (id == 500) {
                listener.mouseClicked(event);
            } else if (id == 504) {
                listener.mouseEntered(event);
            } else if (id == 505) {
                listener.mouseExited(event);
            }
        }
    }

    /**
     * Id 506 becomes mouseDragged, and any other id that reaches here becomes mouseMoved.
     */
    private void dispatchMouseMotionEvent(int id, MouseEvent event) {
        List<MouseMotionListener> snapshot;
        synchronized (mouseMotionListeners) {
            snapshot = new ArrayList<MouseMotionListener>(mouseMotionListeners);
        }
        for (MouseMotionListener listener : snapshot) {
            if (id == 506) {
                listener.mouseDragged(event);
            } else {
                listener.mouseMoved(event);
            }
        }
    }
}
