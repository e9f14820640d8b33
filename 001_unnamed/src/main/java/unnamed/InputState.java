package unnamed;

import jvva.awt.event.FocusEvent;
import jvva.awt.event.FocusListener;
import jvva.awt.event.MouseEvent;
import jvva.awt.event.MouseListener;
import jvva.awt.event.MouseMotionListener;

/**
 * The mouse handler on the game canvas. Events write the pending (volatile) fields under the lock;
 * once per cycle Point2.resetCounters copies them into the fields the client reads. Buttons: 1 left,
 * 2 right, 4 middle, 0 none. The int and long fields hold encoded values; readers multiply them by
 * the field's key.
 */
public final class InputState implements MouseListener, MouseMotionListener, FocusListener {
	static final InputState instance = new InputState();
	static final Object lock = new Object();
	static volatile int buttonVolatile, xVolatile, yVolatile, lastButtonVolatile, lastPressedXVolatile,
		lastPressedYVolatile;
	static volatile long millisVolatile, lastPressedMillisVolatile;
	static int mouseButton, mouseX, mouseY, lastButton, lastPressedX, lastPressedY, index;
	static long time, lastPressedMillis;
	/** A press the last poll held back, and whether a frame was drawn since the last poll (Point2.resetCounters). */
	static boolean pressHeld, drawn;
	/** The overhead prayer icons, loaded with the other head icons and dropped with them. */
	static Frame2[] prayerIcons;

	private InputState() {
	}

	static int buttonOf(MouseEvent event) {
		int button = event.getButton();
		return button == 3 ? 2 : button == 2 ? 4 : 1;
	}

	/** Stores the pointer position and the time it was seen. */
	static void move(int x, int y) {
		xVolatile = x * -612562589;
		yVolatile = y * 2102726909;
		millisVolatile = System.currentTimeMillis() * -2881131900852786745L;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		synchronized (lock) {
			int button = buttonOf(event);
			move(event.getX(), event.getY());
			buttonVolatile = button * -854169501;
			lastButtonVolatile = button * 1710126099;
			lastPressedXVolatile = event.getX() * 1048734321;
			lastPressedYVolatile = event.getY() * 27282783;
			lastPressedMillisVolatile = System.currentTimeMillis();
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		synchronized (lock) {
			move(event.getX(), event.getY());
			buttonVolatile = 0;
		}
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		synchronized (lock) {
			move(event.getX(), event.getY());
		}
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		mouseMoved(event);
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		mouseMoved(event);
	}

	@Override
	public void mouseExited(MouseEvent event) {
		synchronized (lock) {
			move(-1, -1);
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void focusLost(FocusEvent event) {
		synchronized (lock) {
			buttonVolatile = 0;
		}
	}

	@Override
	public void focusGained(FocusEvent event) {
	}
}
