import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import jvva.awt.Component;
import jvva.awt.event.FocusEvent;
import jvva.awt.event.FocusListener;
import jvva.awt.event.KeyEvent;
import jvva.awt.event.KeyListener;

import net.runelite.api.events.FocusChanged;

public class KeyHandler implements KeyListener, FocusListener {
	public static final int ENABLED_ACTION_ID = 21;
	static final int MAX_SLOTS = 9;
	static final int INITIAL_QUEUE_CAPACITY = 100;
	static final int ESCAPE_KEY_CODE = 27;
	static final int SLOT_COUNT = 3;
	boolean[] keyStates;
	ValueMatcher[] targets;
	volatile int idleTicks;
	// filled by the AWT listener methods
	Collection inputQueue;
	// swapped with inputQueue and dispatched to the targets
	Collection processingQueue;

	KeyHandler() {
		this.keyStates = new boolean[112];
		this.targets = new ValueMatcher[3];
		this.idleTicks = 0;
		this.inputQueue = new ArrayList(100);
		this.processingQueue = new ArrayList(100);

	}

	// Keys typed into login field 1 without meta or control are not passed on to the callbacks.
	public static boolean isPlainLoginInput(KeyEvent event) {
		if ((ClientHolder.client.getGameStateId() != 10) && (ClientHolder.client.getGameStateId() != 11)) {
			return false;
		} else {
			int loginField = ClientHolder.client.getCurrentLoginField();
			boolean result = true;
			if ((loginField == 1) && (!event.isMetaDown()) && (!event.isControlDown())) {
				return result;
			} else {
				return false;
			}
		}
	}

	public static String decodeCp1252(byte[] bytes, int offset, int length, int guard) {
		try {
			char[] chars = new char[length];
			int count = 0;
			for (int index = 0; index < length; ++index) {
				int value = bytes[offset + index] & '\u00ff';
				if (value != 0) {
					if (value >= '\u0080') {
						if (guard >= -1070738593) {
							throw new IllegalStateException();
						}

						if (value < '\u00a0') {
							if (guard >= -1070738593) {
								throw new IllegalStateException();
							}

							char[] table = Cp1252Codec.extraAllowedChars;
							value -= '\u0080';
							value = table[value];
							if (value == 0) {
								if (guard >= -1070738593) {
									throw new IllegalStateException();
								}

								// '?' for unmapped bytes
								value = 63;
							}
						}
					}

					chars[count++] = (char) value;
				}
			}

			return new String(chars, 0, count);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.al(" + ')');
		}
	}

	public static void flushEvents(KeyHandler handler, int guard) {
		if (handler == null) {
			handler.flushPending(guard);
		}

		try {
			handler.idleTicks -= 1886172299;
			handler.swapBuffers(-1789012292);
			Iterator iterator = handler.processingQueue.iterator();

			while (iterator.hasNext()) {
				if (guard == 1825945948) {
					throw new IllegalStateException();
				}

				InputEvent event = (InputEvent) iterator.next();

				for (int i = 0; i < handler.targets.length; ++i) {
					if (guard == 1825945948) {
						throw new IllegalStateException();
					}

					if (InputEvent.evaluateAndRelease(event, handler.targets[i], (byte) -80)) {
						if (guard == 1825945948) {
							throw new IllegalStateException();
						}
						break;
					}
				}
			}

			handler.processingQueue.clear();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.ac(" + ')');
		}
	}

	public static void drainAllEvents(KeyHandler handler) {
		if (handler == null) {
			handler.isIdle();
		}

		handler.idleTicks -= 1886172299;
		handler.swapBuffers(-2137835993);

		for (InputEvent event : (Collection<InputEvent>) handler.processingQueue) {
			for (int i = 0; i < handler.targets.length; ++i) {
				if (InputEvent.evaluateAndRelease(event, handler.targets[i], (byte) -106)) {
					break;
				}
			}
		}

		handler.processingQueue.clear();
	}

	static final void clearWidgetStates(int group, int guard) {
		try {
			if (!ConfigStore.loadGroupSafe(UserSettings.fontSprite, group, (byte) 83)) {
				if (guard <= 1137642218) {
					return;
				}

				return;
			}

			Widget[] widgets = UserSettings.fontSprite.definitions[group];
			for (int i = 0; i < widgets.length; ++i) {
				if (guard <= 1137642218) {
					throw new IllegalStateException();
				}

				Widget widget = widgets[i];
				if (widget == null) {
					if (guard <= 1137642218) {
						throw new IllegalStateException();
					}
				} else {
					widget.frameIndex = 0;
					widget.frameCycle = 0;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.nh(" + ')');
		}
	}

	public static void setSlotStatic(KeyHandler handler, ValueMatcher matcher, int slot, int guard) {
		if (handler == null) {
			handler.setSlot(matcher, slot, slot);
		}

		try {
			handler.targets[slot] = matcher;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.ap(" + ')');
		}
	}

	public static void drainQueue(KeyHandler handler) {
		if (handler == null) {
			handler.getIdleTicks();
		}

		handler.idleTicks -= 1886172299;
		handler.swapBuffers(-354028128);

		for (InputEvent event : (Collection<InputEvent>) handler.processingQueue) {
			for (int i = 0; i < handler.targets.length; ++i) {
				if (InputEvent.evaluateAndRelease(event, handler.targets[i], (byte) -28)) {
					break;
				}
			}
		}

		handler.processingQueue.clear();
	}

	public static void markFlag(OverlayDefinition definition, Buffer2 buffer, int mode) {
		if (definition == null) {
			definition.decodeLoop(buffer);
		} else if (mode == 2) {
			definition.loaded = true;
		}
	}

	public static void attachTo(KeyHandler handler, Component component, int guard) {
		if (handler == null) {
			handler.attachListeners(component, guard);
			return;
		}

		try {
			component.setFocusTraversalKeysEnabled(false);
			component.addKeyListener(handler);
			component.addFocusListener(handler);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.ai(" + ')');
		}
	}

	synchronized void swapBuffers(int guard) {
		try {
			Collection previous = this.processingQueue;
			this.processingQueue = inputQueue;
			inputQueue = previous;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.aa(" + ')');
		}
	}

	public final synchronized void queueFocusGained(FocusEvent event) {
		this.inputQueue.add(new InputEvent(4, 1));
	}

	void flushPending(int guard) {
		try {
			this.idleTicks -= 1886172299;
			this.swapBuffers(-1789012292);
			Iterator iterator = this.processingQueue.iterator();

			while (iterator.hasNext()) {
				if (guard == 1825945948) {
					throw new IllegalStateException();
				}

				InputEvent event = (InputEvent) iterator.next();

				for (int i = 0; i < this.targets.length; ++i) {
					if (guard == 1825945948) {
						throw new IllegalStateException();
					}

					if (InputEvent.evaluateAndRelease(event, this.targets[i], (byte) -80)) {
						if (guard == 1825945948) {
							throw new IllegalStateException();
						}
						break;
					}
				}
			}

			this.processingQueue.clear();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.ac(" + ')');
		}
	}

	void detachFrom(Component component) {
		synchronized (this) {
			component.removeKeyListener(this);
			component.removeFocusListener(this);
			this.inputQueue.add(new InputEvent(4, 0));
		}
	}

	public final synchronized void queueKeyPress(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int mapped = -1;
		if (keyCode >= 0 && keyCode < Config.keyCodeMap.length) {
			int raw = Config.keyCodeMap[keyCode];
			if (!ErrorResult.isBlockedKey(raw, -386422713))
				mapped = raw;
		}
		if (mapped >= 0) {
			if (!this.keyStates[mapped])
				this.idleTicks = 0;
			this.keyStates[mapped] = true;
			this.inputQueue.add(new InputEvent(1, mapped));
		}
		event.consume();
	}

	public boolean isIdle() {
		return this.idleTicks * 1378413789 <= 1;
	}

	int getIdleTicks() {
		return this.idleTicks * 1378413789;
	}

	void attachListeners(Component component, int guard) {
		try {
			component.setFocusTraversalKeysEnabled(false);
			component.addKeyListener(this);
			component.addFocusListener(this);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.ai(" + ')');
		}
	}

	int getIdleTicksChecked(int guard) {
		int ticks;
		try {
			ticks = this.idleTicks;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.aj(" + ')');
		}

		return ticks * 1378413789;
	}

	void drainEvents() {
		this.idleTicks -= 1886172299;
		this.swapBuffers(368796115);

		for (InputEvent event : (Collection<InputEvent>) this.processingQueue) {
			for (int i = 0; i < this.targets.length; ++i) {
				if (InputEvent.evaluateAndRelease(event, this.targets[i], (byte) -75)) {
					break;
				}
			}
		}

		this.processingQueue.clear();
	}

	void detachComponent(Component component, int guard) {
		synchronized (this) {
			try {
				component.removeKeyListener(this);
				component.removeFocusListener(this);
				this.inputQueue.add(new InputEvent(4, 0));
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "ay.al(" + ')');
			}
		}
	}

	void assignSlot(ValueMatcher matcher, int slot) {
		this.targets[slot] = matcher;
	}

	public boolean isIdleAt(int guard) {
		try {
			return this.idleTicks * 1378413789 <= 1;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.an(" + ')');
		}
	}

	public final synchronized void queueCharTyped(KeyEvent event) {
		char keyChar = event.getKeyChar();
		if (keyChar != 0 && '\uffff' != keyChar) {
			boolean accept = keyChar > '\u0000' && keyChar < '\u0080' || keyChar >= '\u00a0' && keyChar <= '\u00ff';
			if (!accept && keyChar != 0) {
				char[] allowed = Cp1252Codec.extraAllowedChars;
				int i = 0;
				while (i < allowed.length) {
					if (allowed[i] == keyChar) {
						accept = true;
						break;
					}
					i++;
				}
			}
			if (accept)
				this.inputQueue.add(new InputEvent(3, keyChar));
		}
		event.consume();
	}

	void setSlot(ValueMatcher matcher, int slot, int guard) {
		try {
			this.targets[slot] = matcher;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.ap(" + ')');
		}
	}

	public final synchronized void queueFocusGainedNow(FocusEvent event) {
		this.inputQueue.add(new InputEvent(4, 1));
	}

	void detachListeners(Component component) {
		synchronized (this) {
			component.removeKeyListener(this);
			component.removeFocusListener(this);
			this.inputQueue.add(new InputEvent(4, 0));
		}
	}

	public final synchronized void queueCharTypedChecked(KeyEvent event) {
		char keyChar = event.getKeyChar();
		if (keyChar != 0 && '\uffff' != keyChar) {
			boolean accept = keyChar > '\u0000' && keyChar < '\u0080' || keyChar >= '\u00a0' && keyChar <= '\u00ff';
			if (!accept && keyChar != 0) {
				char[] allowed = Cp1252Codec.extraAllowedChars;
				int i = 0;
				while (i < allowed.length) {
					if (allowed[i] == keyChar) {
						accept = true;
						break;
					}
					i++;
				}
			}
			if (accept) {
				this.inputQueue.add(new InputEvent(3, keyChar));
			}
		}
		event.consume();
	}

	public final synchronized void queueKeyPressChecked(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int mapped = -1;
		if (keyCode >= 0 && keyCode < Config.keyCodeMap.length) {
			int raw = Config.keyCodeMap[keyCode];
			if (!ErrorResult.isBlockedKey(raw, -1136783480)) {
				mapped = raw;
			}
		}
		if (mapped >= 0) {
			if (!this.keyStates[mapped]) {
				this.idleTicks = 0;
			}
			this.keyStates[mapped] = true;
			this.inputQueue.add(new InputEvent(1, mapped));
		}
		event.consume();
	}

	void attachComponent(Component component) {
		component.setFocusTraversalKeysEnabled(false);
		component.addKeyListener(this);
		component.addFocusListener(this);
	}

	public final synchronized void queueKeyRelease(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int mapped = -1;
		if (keyCode >= 0 && keyCode < Config.keyCodeMap.length) {
			mapped = Config.keyCodeMap[keyCode] & -129;
		}
		if (mapped >= 0) {
			this.keyStates[mapped] = false;
			this.inputQueue.add(new InputEvent(2, mapped));
		}
		event.consume();
	}

	void drainEventsNow() {
		this.idleTicks -= 1886172299;
		this.swapBuffers(-122723355);

		for (InputEvent event : (Collection<InputEvent>) this.processingQueue) {
			for (int i = 0; i < this.targets.length; ++i) {
				if (InputEvent.evaluateAndRelease(event, this.targets[i], (byte) -115)) {
					break;
				}
			}
		}

		this.processingQueue.clear();
	}

	public final synchronized void queueFocusLost(FocusEvent event) {
		this.inputQueue.add(new InputEvent(4, 0));
	}

	public final synchronized void queueFocusGainedLater(FocusEvent event) {
		this.inputQueue.add(new InputEvent(4, 1));
	}

	public boolean[] getKeyStates() {
		return this.keyStates;
	}

	public void postFocusChanged(FocusEvent event) {
		FocusChanged changed = new FocusChanged();
		changed.setFocused(false);
		ClientHolder.client.getCallbacks().post(changed);
	}

	public final synchronized void focusGained(FocusEvent event) {
		try {
			this.inputQueue.add(new InputEvent(4, 1));
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.focusGained(" + ')');
		}
	}

	public final synchronized void focusLost(FocusEvent event) {
		this.postFocusChanged(event);

		try {
			// release every key still held down
			for (int i = 0; i < 112; ++i) {
				if (this.keyStates[i]) {
					this.keyStates[i] = false;
					this.inputQueue.add(new InputEvent(2, i));
				}
			}

			this.inputQueue.add(new InputEvent(4, 0));
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.focusLost(" + ')');
		}
	}

	public int getIdleTicksValue() {
		return this.idleTicks * 1378413789;
	}

	public final synchronized void keyPressed(KeyEvent event) {
		if (!isPlainLoginInput(event)) {
			ClientHolder.client.getCallbacks().keyPressed(event);
		}

		InputEvent.defaultFlag = event.isConsumed();

		try {
			int keyCode = event.getKeyCode();
			int mapped = -1;
			if (keyCode >= 0 && keyCode < Config.keyCodeMap.length) {
				int raw = Config.keyCodeMap[keyCode];
				if (!ErrorResult.isBlockedKey(raw, 274410126)) {
					mapped = raw;
				}
			}

			if (mapped >= 0) {
				if (!this.keyStates[mapped]) {
					this.idleTicks = 0;
				}

				this.keyStates[mapped] = true;
				this.inputQueue.add(new InputEvent(1, mapped));
			}

			event.consume();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.keyPressed(" + ')');
		}

		InputEvent.defaultFlag = false;
	}

	public final synchronized void keyReleased(KeyEvent event) {
		if (!isPlainLoginInput(event)) {
			ClientHolder.client.getCallbacks().keyReleased(event);
		}

		InputEvent.defaultFlag = event.isConsumed();

		try {
			int keyCode = event.getKeyCode();
			int mapped = -1;
			if (keyCode >= 0 && keyCode < Config.keyCodeMap.length) {
				mapped = Config.keyCodeMap[keyCode] & -129;
			}

			if (mapped >= 0) {
				this.keyStates[mapped] = false;
				this.inputQueue.add(new InputEvent(2, mapped));
			}

			event.consume();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.keyReleased(" + ')');
		}

		InputEvent.defaultFlag = false;
	}

	public final synchronized void keyTyped(KeyEvent event) {
		if (!isPlainLoginInput(event)) {
			ClientHolder.client.getCallbacks().keyTyped(event);
		}

		InputEvent.defaultFlag = event.isConsumed();
		try {
			char keyChar = event.getKeyChar();
			if ((keyChar != 0) && ('\uffff' != keyChar)) {
				boolean accept = ((keyChar > 0) && (keyChar < 128)) || ((keyChar >= 160) && (keyChar <= 255));
				if ((!accept) && (keyChar != 0)) {
					char[] allowed = Cp1252Codec.extraAllowedChars;
					for (int i = 0; i < allowed.length; ++i) {
						if (allowed[i] == keyChar) {
							accept = true;
							break;
						}
					}
				}

				if (accept) {
					this.inputQueue.add(new InputEvent(3, keyChar));
				}
			}

			event.consume();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ay.keyTyped(" + ')');
		}

		InputEvent.defaultFlag = false;
	}
}
