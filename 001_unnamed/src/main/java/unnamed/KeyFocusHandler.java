/*
 * Turns AWT key and focus callbacks into a queue of ValueEvaluator events and hands them to three
 * InputPredicate slots. Listener methods run synchronized on the handler and append to
 * pendingEvents. A dispatch call swaps that list with activeEvents, offers each queued event to
 * the slots in order until ValueEvaluator.drive returns true, and then clears the drained list.
 * keyDownStates records which mapped keys are held, so that a focus loss can queue a release for
 * each of them. keyPressed, keyTyped and keyReleased first forward the event to the client
 * callbacks unless isGameInputFocused holds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import jvva.awt.Component;
import jvva.awt.event.FocusEvent;
import jvva.awt.event.FocusListener;
import jvva.awt.event.KeyEvent;
import jvva.awt.event.KeyListener;

import net.runelite.api.events.FocusChanged;

public class KeyFocusHandler implements KeyListener, FocusListener {
    /**
     * Indexed by the mapped value from Config.keyCodes, not by the raw AWT key code. An entry is
     * true between a queued press and its release, and focusLost reads it to release every held
     * key.
     */
    boolean[] keyDownStates = new boolean[112];
    /**
     * Dispatch offers each event to slot 0, then 1, then 2 and stops at the first slot for which
     * ValueEvaluator.drive returns true, so lower slots take precedence.
     */
    InputPredicate[] handlers = new InputPredicate[3];
    static final int QUEUE_CAPACITY = 100;
    /**
     * Kept in scaled form: every read multiplies it by a fixed constant and every dispatch
     * subtracts another. A press of a key not already down resets it to 0, which reads back as 0.
     */
    volatile int timestamp = 0;
    /**
     * Filled by the synchronized listener methods. swapEventQueues trades it with activeEvents, so
     * new events land in the other list while a dispatch iterates.
     */
    Collection pendingEvents = new ArrayList(100);
    /**
     * Holds the snapshot being dispatched. It is cleared after every dispatch, so after the next
     * swap it becomes the empty pending list.
     */
    Collection activeEvents = new ArrayList(100);
    static final int TAB_KEY_CODE = 9;
    public static final int PUBLIC_CONSTANT = 21;
    static final int ESCAPE_KEY_CODE = 27;
    static final int KEY_TYPED_TYPE = 3;

    KeyFocusHandler() {
    }

    /**
     * Stores the predicate in slot index, which must be 0 to 2. Any other index raises an array
     * index error, which is rethrown through ErrorWrapper.wrap; the extra argument is ignored.
     */
    public static void setHandlerStatic(KeyFocusHandler handler, InputPredicate predicate, int index, int extra) {
        if (handler == null) {
            handler.setHandlerAt(predicate, index, index);
        }

        try {
            handler.handlers[index] = predicate;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.ap()");
        }
    }

    void setHandler(InputPredicate predicate, int index) {
        this.handlers[index] = predicate;
    }

    void setHandlerAt(InputPredicate predicate, int index, int extra) {
        try {
            this.handlers[index] = predicate;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.ap()");
        }
    }

    /**
     * Returns the stored value times the constant; right after a fresh key press it reads 0.
     */
    int getTimestamp() {
        return this.timestamp * 1378413789;
    }

    int getTimestampChecked(int index) {
        int value;
        try {
            value = this.timestamp;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.aj()");
        }

        return value * 1378413789;
    }

    /**
     * True while the scaled value is at most 1, which holds immediately after a fresh key press
     * resets the stored value to 0.
     */
    public boolean isReady() {
        return this.timestamp * 1378413789 <= 1;
    }

    public boolean isReadyChecked(int index) {
        int value;
        try {
            value = this.timestamp;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.an()");
        }

        return value * 1378413789 <= 1;
    }

    public static void attachStatic(KeyFocusHandler handler, Component component, int index) {
        if (handler == null) {
            handler.attachToComponent(component, index);
            return;
        }

        try {
            // Disabling focus traversal keys lets Tab and Shift+Tab reach keyPressed instead of
            // moving focus to another component.
            component.setFocusTraversalKeysEnabled(false);
            component.addKeyListener(handler);
            component.addFocusListener(handler);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.ai()");
        }
    }

    void attachToComponent(Component component, int index) {
        try {
            component.setFocusTraversalKeysEnabled(false);
            component.addKeyListener(this);
            component.addFocusListener(this);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.ai()");
        }
    }

    void attachListeners(Component component) {
        component.setFocusTraversalKeysEnabled(false);
        component.addKeyListener(this);
        component.addFocusListener(this);
    }
/**
 * Removes both listeners and queues a focus-lost event (type 4, value 0) so the next dispatch sees
 * the loss. Unlike focusLost, it leaves keyDownStates unchanged and queues no releases. The nested
 * lock is on the same reentrant monitor.
 */
synchronized void detachListeners(Component component) {
        component.removeKeyListener(this);
        component.removeFocusListener(this);
        synchronized(this) {
            this.pendingEvents.add(new ValueEvaluator(4, 0));
        }
    }
    void detachFromComponent(Component component, int index) {
        synchronized(this) {
            try {
                component.removeKeyListener(this);
                component.removeFocusListener(this);
                synchronized(this) {
                    this.pendingEvents.add(new ValueEvaluator(4, 0));
                }
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "ay.al(" + ')');
            }

        }
    }

    void detachListenersSync(Component component) {
        synchronized(this) {
            component.removeKeyListener(this);
            component.removeFocusListener(this);
            synchronized(this) {
                this.pendingEvents.add(new ValueEvaluator(4, 0));
            }
        }
    }

    /**
     * With a non-null factory, sets its dirty flag only when mode is 2; any other mode changes
     * nothing, and buffer is not read.
     */
    public static void updateFocusState(ConfigFactory factory, PacketBuffer2 buffer, int mode) {
        if (factory == null) {
            factory.decodeLoop(buffer);
            return;
        }

        if (mode == 2) {
            factory.dirty = true;
        }

    }

    /**
     * Runs the same drain as drainPendingEvents on the given handler. The token must not equal
     * 1825945948: that value throws IllegalStateException as soon as any event is visited, while
     * an empty queue still returns normally.
     */
    public static void dispatchQueuedEventsStatic(KeyFocusHandler handler, int token) {
        if (handler == null) {
            handler.drainPendingEvents(token);
        }

        try {
            // Adjusts the stored timestamp once per dispatch, before any event is handled, even
            // when the queue is empty.
            handler.timestamp -= 1886172299;
            // Must come before iterating, so that events added by listeners during the loop go to
            // the list emptied by the last dispatch rather than the one being walked.
            handler.swapEventQueues(-1789012292);
            Iterator iterator = handler.activeEvents.iterator();

            nextEvent:
            while(iterator.hasNext()) {
                if (token == 1825945948) {
                    throw new IllegalStateException();
                }

                ValueEvaluator event = (ValueEvaluator)iterator.next();
                int index = 0;

                while(true) {
                    if (index >= handler.handlers.length) {
                        continue nextEvent;
                    }

                    if (token == 1825945948) {
                        throw new IllegalStateException();
                    }

                    // A true result ends the search for this event and skips the remaining slots;
                    // if no slot returns true, the inner loop runs out and the next event is
                    // taken.
                    if (ValueEvaluator.drive(event, handler.handlers[index], (byte)-80)) {
                        break;
                    }

                    ++index;
                }

                if (token == 1825945948) {
                    throw new IllegalStateException();
                }
            }

            // Clearing after the loop means each event is dispatched once, and the list is empty
            // for its next turn as the pending list.
            handler.activeEvents.clear();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.ac()");
        }
    }

    /**
     * Same swap, offer and clear cycle as dispatchActiveEvents, run on the given handler without
     * token checks or error wrapping.
     */
    public static void dispatchEvents(KeyFocusHandler handler) {
        if (handler == null) {
            handler.isReady();
        }

        handler.timestamp -= 1886172299;
        handler.swapEventQueues(-2137835993);
        Iterator iterator = handler.activeEvents.iterator();

        while(iterator.hasNext()) {
            ValueEvaluator event = (ValueEvaluator)iterator.next();
            int index = 0;

            while(index < handler.handlers.length) {
                if (ValueEvaluator.drive(event, handler.handlers[index], (byte)-106)) {
                    break;
                }

                ++index;
            }
        }

        handler.activeEvents.clear();
    }

    public static void dispatchEventsAlt(KeyFocusHandler handler) {
        if (handler == null) {
            handler.getTimestamp();
        }

        handler.timestamp -= 1886172299;
        handler.swapEventQueues(-354028128);
        Iterator iterator = handler.activeEvents.iterator();

        while(iterator.hasNext()) {
            ValueEvaluator event = (ValueEvaluator)iterator.next();
            int index = 0;

            while(index < handler.handlers.length) {
                if (ValueEvaluator.drive(event, handler.handlers[index], (byte)-28)) {
                    break;
                }

                ++index;
            }
        }

        handler.activeEvents.clear();
    }

    /**
     * Swaps the queues and offers every queued event to the slots in order. A runtime failure is
     * rethrown through ErrorWrapper.wrap, and the token precondition matches
     * dispatchQueuedEventsStatic.
     */
    void drainPendingEvents(int token) {
        try {
            this.timestamp -= 1886172299;
            this.swapEventQueues(-1789012292);
            Iterator iterator = this.activeEvents.iterator();

            nextEvent:
            while(iterator.hasNext()) {
                if (token == 1825945948) {
                    throw new IllegalStateException();
                }

                ValueEvaluator event = (ValueEvaluator)iterator.next();
                int index = 0;

                while(true) {
                    if (index >= this.handlers.length) {
                        continue nextEvent;
                    }

                    if (token == 1825945948) {
                        throw new IllegalStateException();
                    }

                    if (ValueEvaluator.drive(event, this.handlers[index], (byte)-80)) {
                        break;
                    }

                    ++index;
                }

                if (token == 1825945948) {
                    throw new IllegalStateException();
                }
            }

            this.activeEvents.clear();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.ac()");
        }
    }

    void dispatchActiveEvents() {
        this.timestamp -= 1886172299;
        this.swapEventQueues(368796115);
        Iterator iterator = this.activeEvents.iterator();

        while(iterator.hasNext()) {
            ValueEvaluator event = (ValueEvaluator)iterator.next();
            int index = 0;

            while(index < this.handlers.length) {
                if (ValueEvaluator.drive(event, this.handlers[index], (byte)-75)) {
                    break;
                }

                ++index;
            }
        }

        this.activeEvents.clear();
    }

    void dispatchQueuedEvents() {
        this.timestamp -= 1886172299;
        this.swapEventQueues(-122723355);
        Iterator iterator = this.activeEvents.iterator();

        while(iterator.hasNext()) {
            ValueEvaluator event = (ValueEvaluator)iterator.next();
            int index = 0;

            while(index < this.handlers.length) {
                if (ValueEvaluator.drive(event, this.handlers[index], (byte)-115)) {
                    break;
                }

                ++index;
            }
        }

        this.activeEvents.clear();
    }

    /**
     * Maps the AWT key code through Config.keyCodes and queues a type 1 event carrying the mapped
     * value. Codes outside the table, or ones mapping to a reserved key, queue nothing but are
     * still consumed.
     */
    public final synchronized void handleKeyPress(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int mapped = -1;
        if (keyCode >= 0 && keyCode < Config.keyCodes.length) {
            int key = Config.keyCodes[keyCode];
            if (!Config.isReserved(key, -386422713)) {
                mapped = key;
            }
        }

        if (mapped >= 0) {
            // Only a press of a key not already held resets the timestamp, so repeated presses of
            // a held key leave it alone while each still queues an event.
            if (!this.keyDownStates[mapped]) {
                this.timestamp = 0;
            }

            this.keyDownStates[mapped] = true;
            this.pendingEvents.add(new ValueEvaluator(1, mapped));
        }

        event.consume();
    }

    public final synchronized void handleKeyPressAlt(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int mapped = -1;
        if (keyCode >= 0 && keyCode < Config.keyCodes.length) {
            int key = Config.keyCodes[keyCode];
            if (!Config.isReserved(key, -1136783480)) {
                mapped = key;
            }
        }

        if (mapped >= 0) {
            if (!this.keyDownStates[mapped]) {
                this.timestamp = 0;
            }

            this.keyDownStates[mapped] = true;
            this.pendingEvents.add(new ValueEvaluator(1, mapped));
        }

        event.consume();
    }

    /**
     * A release always clears the held flag and queues a type 2 event, with no reserved check like
     * the one on press.
     */
    public final synchronized void handleKeyRelease(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int mapped;
        if (keyCode >= 0 && keyCode < Config.keyCodes.length) {
            // ANDing with -129 clears the 128 bit of the table entry. For example, an entry of 130
            // becomes 2, an entry of 5 stays 5, and a negative entry stays negative and queues
            // nothing.
            mapped = Config.keyCodes[keyCode] & -129;
        } else {
            mapped = -1;
        }

        if (mapped >= 0) {
            this.keyDownStates[mapped] = false;
            this.pendingEvents.add(new ValueEvaluator(2, mapped));
        }

        event.consume();
    }

    /**
     * Queues a type 3 event carrying the character itself if it is 1 to 127, 160 to 255, or listed
     * in Cp1252Codec.CP1252_HIGH_CHARS; any other character is consumed without being queued.
     */
    public final synchronized void handleKeyTyped(KeyEvent event) {
        char keyChar = event.getKeyChar();
        if (keyChar != 0 && '\uffff' != keyChar) {
            accepted: {
                // For example, 'A' (65) and 'é' (233) skip this block and are queued, while a
                // character above 255 is queued only if the table lookup below finds it.
                if ((keyChar <= 0 || keyChar >= 128) && (keyChar < 160 || keyChar > 255)) {
                    if (keyChar != 0) {
                        char[] highChars = Cp1252Codec.CP1252_HIGH_CHARS;

                        for(int index = 0; index < highChars.length; ++index) {
                            if (highChars[index] == keyChar) {
                                break accepted;
                            }
                        }
                    }
                    event.consume();
                    return;
                }
            }

            this.pendingEvents.add(new ValueEvaluator(3, keyChar));
        }

        event.consume();
    }

    public final synchronized void handleKeyTypedAlt(KeyEvent event) {
        char keyChar = event.getKeyChar();
        if (keyChar != 0 && '\uffff' != keyChar) {
            accepted: {
                if ((keyChar <= 0 || keyChar >= 128) && (keyChar < 160 || keyChar > 255)) {
                    if (keyChar != 0) {
                        char[] highChars = Cp1252Codec.CP1252_HIGH_CHARS;

                        for(int index = 0; index < highChars.length; ++index) {
                            if (highChars[index] == keyChar) {
                                break accepted;
                            }
                        }
                    }
                    event.consume();
                    return;
                }
            }

            this.pendingEvents.add(new ValueEvaluator(3, keyChar));
        }

        event.consume();
    }

    /**
     * Synchronized with the listener methods, so no event is added to a list in the middle of a
     * swap; the token argument is not read.
     */
    synchronized void swapEventQueues(int token) {
        try {
            Collection previous = this.activeEvents;
            this.activeEvents = this.pendingEvents;
            this.pendingEvents = previous;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.aa()");
        }
    }

    /**
     * Each of these three queues a focus-gained event (type 4, value 1), the same as focusGained
     * but without error wrapping.
     */
    public final synchronized void queueFocusGainedA(FocusEvent event) {
        this.pendingEvents.add(new ValueEvaluator(4, 1));
    }
    public final synchronized void queueFocusGainedB(FocusEvent event) {
        this.pendingEvents.add(new ValueEvaluator(4, 1));
    }
    public final synchronized void queueFocusGainedC(FocusEvent event) {
        this.pendingEvents.add(new ValueEvaluator(4, 1));
    }

    /**
     * Queues a focus-gained event only; unlike focusLost, it posts nothing to the client
     * callbacks.
     */
    public final synchronized void focusGained(FocusEvent event) {
        try {
            this.pendingEvents.add(new ValueEvaluator(4, 1));
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.focusGained()");
        }
    }

    /**
     * Posts an unfocused notification, then queues a release for every held key followed by one
     * focus-lost event. For example, with keys 5 and 20 held the queue gains (2,5), (2,20) and
     * then (4,0), and both flags end false.
     */
    public final synchronized void focusLost(FocusEvent event) {
        this.postFocusChanged(event);
        int index = 0;

        try {
            // 112 matches the size of keyDownStates, so every mapped key is checked.
            while(index < 112) {
                if (this.keyDownStates[index]) {
                    this.keyDownStates[index] = false;
                    this.pendingEvents.add(new ValueEvaluator(2, index));
                }

                ++index;
            }

            this.pendingEvents.add(new ValueEvaluator(4, 0));
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.focusLost(" + ')');
        }
    }

    /**
     * Queues a focus-lost event without posting a notification or releasing held keys.
     */
    public final synchronized void queueFocusLostEvent(FocusEvent event) {
        this.pendingEvents.add(new ValueEvaluator(4, 0));
    }

    /**
     * Decodes length bytes starting at offset. Zero bytes are skipped, 1 to 127 and 160 to 255 map
     * to the same char, and 128 to 159 go through Cp1252Codec.CP1252_HIGH_CHARS, with '?' where
     * the table holds 0. For example, bytes 72, 0, 105 give "Hi". The token must be below
     * -1070738593, or any byte of 128 or more throws IllegalStateException.
     */
    public static String readStringFromBytes(byte[] bytes, int offset, int length, int token) {
        try {
            char[] chars = new char[length];
            int count = 0;

            for(int index = 0; index < length; ++index) {
                int value = bytes[offset + index] & 255;
                if (value != 0) {
                    if (value >= 128) {
                        if (token >= -1070738593) {
                            throw new IllegalStateException();
                        }

                        if (value < 160) {
                            if (token >= -1070738593) {
                                throw new IllegalStateException();
                            }

                            char mapped = Cp1252Codec.CP1252_HIGH_CHARS[value - 128];
                            if (mapped == 0) {
                                if (token >= -1070738593) {
                                    throw new IllegalStateException();
                                }

                                mapped = '?';
                            }

                            value = mapped;
                        }
                    }

                    // count advances only on kept bytes, so the result can be shorter than length,
                    // and the unused tail of the array is not copied.
                    chars[count++] = (char)value;
                }
            }

            return new String(chars, 0, count);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.al()");
        }
    }

    /**
     * Listener entry point for presses. Unless isGameInputFocused holds, the event goes to the
     * client callbacks first; the press is then mapped and queued as in handleKeyPress.
     */
    public final synchronized void keyPressed(KeyEvent event) {
        if (!isGameInputFocused(event)) {
            ReflectionPacker.client.getCallbacks().keyPressed(event);
        }

        // Records whether a callback consumed the event while this method runs; it is set back to
        // false after normal processing.
        ValueEvaluator.defaultFlag = event.isConsumed();

        try {
            int keyCode = event.getKeyCode();
            int mapped = -1;
            if (keyCode >= 0 && keyCode < Config.keyCodes.length) {
                int key = Config.keyCodes[keyCode];
                if (!Config.isReserved(key, 274410126)) {
                    mapped = key;
                }
            }

            if (mapped >= 0) {
                if (!this.keyDownStates[mapped]) {
                    this.timestamp = 0;
                }

                this.keyDownStates[mapped] = true;
                this.pendingEvents.add(new ValueEvaluator(1, mapped));
            }
            // Consumed whether or not a key was queued, which stops the component's own handling
            // of the event.
            event.consume();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.keyPressed()");
        }

        ValueEvaluator.defaultFlag = false;
    }

    /**
     * Forwards under the same condition as keyPressed, then applies the handleKeyTyped filter; a
     * rejected character breaks out of the done block and is still consumed.
     */
    public final synchronized void keyTyped(KeyEvent event) {
        if (!isGameInputFocused(event)) {
            ReflectionPacker.client.getCallbacks().keyTyped(event);
        }

        ValueEvaluator.defaultFlag = event.isConsumed();

            try {
                char keyChar = event.getKeyChar();
                done: {
                    if (keyChar != 0 && '\uffff' != keyChar) {
                        accepted: {
                            if ((keyChar <= 0 || keyChar >= 128) && (keyChar < 160 || keyChar > 255)) {
                                if (keyChar != 0) {
                                    char[] highChars = Cp1252Codec.CP1252_HIGH_CHARS;

                                    for(int index = 0; index < highChars.length; ++index) {
                                        if (highChars[index] == keyChar) {
                                            break accepted;
                                        }
                                    }
                                }
                                break done;
                            }
                        }

                        this.pendingEvents.add(new ValueEvaluator(3, keyChar));
                        break done;
                    }
                }
                event.consume();
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "ay.keyTyped(" + ')');
            }

        ValueEvaluator.defaultFlag = false;
    }

    /**
     * Always reports focused as false, whatever the event says; focusLost calls it before touching
     * keyDownStates.
     */
    public void postFocusChanged(FocusEvent event) {
        FocusChanged focusChanged = new FocusChanged();
        focusChanged.setFocused(false);
        ReflectionPacker.client.getCallbacks().post(focusChanged);
    }

    /**
     * True only for login states 10 or 11, with login field 1 selected and neither Meta nor Ctrl
     * held; in that case the three listener methods skip the client callbacks. For example, state
     * 10, field 1 with Ctrl held gives false, so the key is forwarded.
     */
    public static boolean isGameInputFocused(KeyEvent event)
    {
        return  (ReflectionPacker.client.getLoginState() == 10 || ReflectionPacker.client.getLoginState() == 11)
                && ReflectionPacker.client.getCurrentLoginField() == 1 && !event.isMetaDown() && !event.isControlDown();
    }

    // Resets both counters of every element in the given group, if the group is available.
    static final void resetGroupElements(int groupId, int token) {
        // Returns without changes if the group cannot be loaded, and skips null entries. The token
        // must exceed 1137642218, or the first element visited throws IllegalStateException; an
        // empty group returns normally.
        try {
            if (!ModelStore.tryLoadModel(UserSettings.fontSprite, groupId, (byte) 83)) {
                return;
            }
            ComponentDef[] elements = UserSettings.fontSprite.models[groupId];
            for (int index = 0; index < elements.length; index++) {
                if (token <= 1137642218) {
                    throw new IllegalStateException();
                }
                ComponentDef element = elements[index];
                if (element == null) {
                    if (token <= 1137642218) {
                        throw new IllegalStateException();
                    }
                } else {
                    element.frameIndex = 0;
                    element.frameCycle = 0;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ay.nh()");
        }
    }

    /**
     * Forwards as keyPressed does, then clears the held flag and queues a type 2 event the way
     * handleKeyRelease does.
     */
    public final synchronized void keyReleased(KeyEvent event) {
        if (!isGameInputFocused(event)) {
            ReflectionPacker.client.getCallbacks().keyReleased(event);
        }

        ValueEvaluator.defaultFlag = event.isConsumed();


            try {
                int keyCode = event.getKeyCode();
                int mapped;
                if (keyCode >= 0 && keyCode < Config.keyCodes.length) {
                    mapped = Config.keyCodes[keyCode] & -129;
                } else {
                    mapped = -1;
                }

                if (mapped >= 0) {
                    this.keyDownStates[mapped] = false;
                    this.pendingEvents.add(new ValueEvaluator(2, mapped));
                }

                event.consume();
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "ay.keyReleased()");
            }

        ValueEvaluator.defaultFlag = false;
    }

    /**
     * Returns the live array, so callers see later key changes, and any write alters the handler's
     * own state.
     */
    public boolean[] getKeyStates() {
        return this.keyDownStates;
    }

    public int getTimestampValue() {
        return this.timestamp * 1378413789;
    }
}
