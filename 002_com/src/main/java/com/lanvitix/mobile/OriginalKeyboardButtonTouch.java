/*
 * Turns a stationary tap on the "Start chatting" widget into the client's own matching menu
 * action. On the client thread, capture records a Frame holding the widget's bounds whenever its
 * first action and first listener match. A Gesture on the host's touch path checks the touch-down
 * and touch-up points against that Frame, and a tap that stays within slop queues a Request. The
 * next capture claims the Request and invokes the single matching menu entry, but only when a
 * reflected scene-script flag reads inactive. All shared static state sits under the class lock,
 * and the binding methods bump epochs and clear the frame and request so stale ones never match.
 */
package com.lanvitix.mobile;

import android.os.Looper;

import com.lanvitix.mobile.platform.AndroidMobilePlatform;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import jvva.awt.Rectangle;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.widgets.Widget;

/**
 * Converts only a stationary tap on the original-client "Start chatting"
 * widget into the same MenuAction consumed by the real widget interaction.
 */
final class OriginalKeyboardButtonTouch {
    /**
     * A captured Frame can be used for one second after observedAt; fresh rejects anything older,
     * and any negative age.
     */
    private static final long MAX_AGE_NANOS = 1_000_000_000L;
    /**
     * A queued Request can be claimed only within 250 ms of queuing.
     */
    private static final long MAX_PENDING_NANOS = 250_000_000L;
    /**
     * Checked against both widget.getId() and a menu entry's param1.
     */
    private static final int WIDGET_ID = 39387184;
    /**
     * Weak references keep this class from holding the client or host alive; the code compares
     * them by identity only.
     */
    private static WeakReference<Client> bound = new WeakReference<Client>(null);
    private static WeakReference<Object> host = new WeakReference<Object>(null);
    /**
     * capture acts only when its value equals this and is positive.
     */
    private static long generation;
    /**
     * Bumped on every host bind, unbind or cancel. Frames and captures record it, and any mismatch
     * discards them.
     */
    private static long hostEpoch;
    /**
     * Bumped when each host touch begins. A Request keeps its own copy, so a newer touch-down
     * voids every older request.
     */
    private static long touchEpoch;
    private static Frame current;
    private static Request pending;
    private static Dismissal dismissal;

    private OriginalKeyboardButtonTouch() {}

    /**
     * Starts a new client binding. The old frame and request belong to the previous client or
     * generation, so they are dropped.
     */
    static synchronized void bind(Client client, long value) {
        bound = new WeakReference<Client>(client);
        generation = value;
        current = null;
        pending = null;
    }
    /**
     * Bumping hostEpoch makes any capture already running under the old epoch discard its result.
     */
    static synchronized void bindHost(Object value) {
        if (value == null) throw new NullPointerException("actualHost");
        host = new WeakReference<Object>(value); hostEpoch++; current = null; pending = null;
    }
    /**
     * Acts only for the identical host. Once the host is cleared, capture stops producing frames.
     */
    static synchronized void unbindHost(Object value) {
        if (host.get() == value) { host.clear(); hostEpoch++; current = null; pending = null; }
    }
    /**
     * Keeps the host but bumps the epoch, which invalidates the current frame, the request and any
     * capture in flight.
     */
    static synchronized void cancelHost(Object value) {
        if (host.get() == value) { hostEpoch++; current = null; pending = null; }
    }
    /**
     * A new touch-down drops the queued request and, through touchEpoch, keeps an older request
     * from being claimed or re-queued.
     */
    static synchronized void beginHostTouch(Object value) {
        if (host.get() == value) { touchEpoch++; pending = null; }
    }

    /**
     * Per-touch state with no lock of its own. It holds the frame hit at touch-down and the raw
     * screen point used for the slop check.
     */
    static final class Gesture {
        private Frame down;
        private float screenX, screenY;
        /**
         * x and y are tested against the frame, and rawX and rawY feed the slop distance.
         * beginHostTouch runs first so an earlier request is voided even when the raw point is not
         * finite.
         */
        void begin(Object owner, long value, int x, int y, float rawX, float rawY) {
            down = null; beginHostTouch(owner);
            if (Float.isNaN(rawX) || Float.isInfinite(rawX) || Float.isNaN(rawY) || Float.isInfinite(rawY)) return;
            down = hit(owner, value, x, y); screenX = rawX; screenY = rawY;
            TouchInputTrace.keyboard(value, TouchInputTrace.KEYBOARD_DOWN, down != null ? 1 : 0);
        }
        /**
         * Once down is cleared it stays null for the rest of the gesture.
         */
        void move(float rawX, float rawY, float slop) { if (!stationary(rawX, rawY, slop)) down = null; }
        /**
         * Uses Euclidean distance. A move of 3 by 4 pixels gives 5, which passes with slop 5 and
         * fails with slop 4. A negative slop always fails.
         */
        private boolean stationary(float rawX, float rawY, float slop) {
            return down != null && slop >= 0f && !Float.isNaN(rawX) && !Float.isInfinite(rawX)
                    && !Float.isNaN(rawY) && !Float.isInfinite(rawY)
                    && Math.hypot(rawX - screenX, rawY - screenY) <= slop;
        }
        void cancel() { down = null; }
        /**
         * Returns true when the touch stayed on the button from down to up, even if no request
         * gets queued. normal false always yields false.
         */
        boolean finish(Object owner, long value, int x, int y, float rawX, float rawY, float slop, boolean normal) {
            Frame first = down;
            boolean success = normal && stationary(rawX, rawY, slop);
            down = null;
            TouchInputTrace.keyboard(value, TouchInputTrace.KEYBOARD_FINISH, success ? 1 : 0);
            if (!success) return false;
            // Holding the lock makes the second hit check and the pending test atomic with capture
            // publishing a new frame or claiming a request.
            synchronized (OriginalKeyboardButtonTouch.class) {
                Frame second = hit(owner, value, x, y);
                // The frame seen at touch-up must be the same widget and geometry as at
                // touch-down, and the down frame must still be fresh. An existing request is never
                // overwritten.
                if (same(first, second) && fresh(first, System.nanoTime()) && pending == null) pending = new Request(owner, second);
            }
            return true;
        }
    }

    /**
     * Works in three phases: it takes a snapshot under the lock, reads the client with no lock
     * held, then re-validates and publishes under the lock.
     */
    static void capture(Client client, long value, int width, int height) {
        long epoch;
        synchronized (OriginalKeyboardButtonTouch.class) {
            if (client == null || client != bound.get() || value != generation || value <= 0L) return;
            if (host.get() == null) { current = null; pending = null; return; }
            epoch = hostEpoch;
        }
        Frame frame = null;
        MenuCall call = null; Request claimedRequest = null;
        long claimedTouchEpoch = -1L;
        try {
            // Bit 1 means a frame was built, bit 2 means it matches the request's frame, and bit 4
            // means a menu call was found. It is traced only when a request was pending.
            int validity = 0;
            if (client.isClientThread() && client.getGameState() == GameState.LOGGED_IN
                    && !client.isMenuOpen() && client.getTopLevelInterfaceId() == 601 && width > 0 && height > 0) {
                Widget widget = client.getWidget(601, 48);
                if (widget != null && widget.getId() == WIDGET_ID && !widget.isHidden()) {
                    String[] actions = widget.getActions();
                    Object[] listeners = widget.getOnOpListener();
                    Rectangle bounds = widget.getBounds();
                    // The bounds must lie inside width by height. The comparison is written as
                    // width minus x so it cannot overflow. With a surface width of 765 and x of
                    // 700, a widget width of 60 passes and 70 fails.
                    if (actions != null && actions.length > 0 && "Start chatting".equals(actions[0])
                            && listeners != null && listeners.length > 0 && Integer.valueOf(25111).equals(listeners[0])
                            && bounds != null && bounds.x >= 0 && bounds.y >= 0 && bounds.width > 0 && bounds.height > 0
                            && bounds.x <= width && bounds.y <= height && bounds.width <= width - bounds.x
                            && bounds.height <= height - bounds.y) {
                        frame = new Frame(client, widget, value, epoch, width, height,
                                bounds.x, bounds.y, bounds.width, bounds.height, System.nanoTime());
                        validity |= 1;
                    }
                }
            }
            synchronized (OriginalKeyboardButtonTouch.class) {
                // If the host, epoch or binding changed while the widget was being read, the
                // result is thrown away.
                if (client != bound.get() || value != generation || epoch != hostEpoch || host.get() == null) return;
                // current is replaced even with null, so a frame where the widget is missing
                // disables all hits.
                Request expired = pending; pending = null; current = frame;
                long now = System.nanoTime();
                // A request is claimed only when it came from the current host, its frame matches
                // this one, both are fresh and no touch has begun since.
                if (expired != null && expired.owner.get() == host.get() && same(expired.frame, frame)
                        && fresh(expired.frame, now) && expired.fresh(now) && expired.touchEpoch == touchEpoch) {
                    call = existingCall(client);
                    if (call != null) validity |= 4;
                    claimedTouchEpoch = expired.touchEpoch;
                    claimedRequest = expired;
                    // With no unique menu entry, the request goes back so a later capture can
                    // retry until it is 250 ms old.
                    if (call == null && client == bound.get() && epoch == hostEpoch
                            && expired.owner.get() == host.get() && expired.touchEpoch == touchEpoch) {
                        pending = expired;
                    }
                }
                if (expired != null) {
                    if (frame != null) validity |= 1;
                    if (same(expired.frame, frame)) validity |= 2;
                    TouchInputTrace.keyboard(value, TouchInputTrace.KEYBOARD_FRAME, validity);
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
            synchronized (OriginalKeyboardButtonTouch.class) {
                if (client == bound.get() && value == generation && epoch == hostEpoch) {
                    current = null; pending = null;
                }
            }
            return;
        }
        // Dismissal reconciliation runs only on frames where the button was observed.
        if (frame != null) reconcileDismissal(client, value, epoch);
        if (call != null) synchronized (OriginalKeyboardButtonTouch.class) {
            if (client == bound.get() && value == generation && epoch == hostEpoch
                    && host.get() != null && claimedTouchEpoch == touchEpoch) {
                // The action runs only when the guard reads inactive. On observation 1 (active), a
                // still-valid request is re-queued for a later frame. Any other observation drops
                // it.
                boolean scriptsInactive = NativeScriptGuard.inactive(client);
                TouchInputTrace.keyboard(value, TouchInputTrace.KEYBOARD_GUARD, NativeScriptGuard.lastObservation);
                if (scriptsInactive) call.invoke(client);
                else if (NativeScriptGuard.lastObservation == 1 && claimedRequest != null) {
                    long restoredAt = System.nanoTime();
                    if (client == bound.get() && value == generation && epoch == hostEpoch
                            && claimedRequest.owner.get() == host.get() && host.get() != null
                            && claimedTouchEpoch == touchEpoch && claimedRequest.touchEpoch == touchEpoch
                            && same(claimedRequest.frame, current)
                            && fresh(claimedRequest.frame, restoredAt) && claimedRequest.fresh(restoredAt)
                            && pending == null) {
                        pending = claimedRequest;
                    }
                }
            }
        }
    }

    /**
     * Needs exactly one matching entry, so two or more return null, and a list over 500 entries is
     * refused outright. The fields are copied into MenuCall so the call does not depend on the
     * entry object afterwards.
     */
    private static MenuCall existingCall(Client client) {
        MenuEntry[] entries = client.getMenuEntries();
        if (entries == null || entries.length == 0 || entries.length > 500) return null;
        MenuCall found = null;
        for (MenuEntry e : entries) {
            if (e != null && e.getType() == MenuAction.CC_OP && e.getIdentifier() == 1
                    && e.getParam1() == WIDGET_ID && e.getWorldViewId() == -1
                    && "Start chatting".equals(e.getOption())) {
                if (found != null) return null;
                found = new MenuCall(e);
            }
        }
        return found;
    }

    /**
     * True only while hit finds a current, fresh frame for this host that contains the point.
     */
    static boolean isButtonPoint(Object owner, long value, int x, int y) {
        return hit(owner, value, x, y) != null;
    }
    /**
     * Runs only on the main looper. The platform witness is fetched with no lock held, and the
     * Dismissal is stored only if the binding is unchanged and the view still reports requestId as
     * current. A new Dismissal replaces any earlier one.
     */
    static void dismissed(AndroidGameSurfaceView view, int requestId) {
        Looper looper = Looper.myLooper();
        if (looper == null || looper != Looper.getMainLooper()) return;
        Client boundClient; long value, boundEpoch;
        synchronized (OriginalKeyboardButtonTouch.class) {
            boundClient = bound.get(); value = generation; boundEpoch = hostEpoch;
            if (view == null || host.get() != view || boundClient == null || value <= 0L) return;
        }
        Object witness = AndroidMobilePlatform.keyboardDismissalWitness(view, value);
        if (witness == null) return;
        synchronized (OriginalKeyboardButtonTouch.class) {
            if (host.get() == view && bound.get() == boundClient && generation == value
                    && hostEpoch == boundEpoch && view.originalKeyboardDismissalStillCurrent(requestId))
                dismissal = new Dismissal(view, boundClient, value, boundEpoch, requestId, witness);
        }
    }

    /**
     * The view and platform freshness checks run outside the lock. A Dismissal replaced meanwhile
     * is left alone, and one that is stale in any respect is dropped.
     */
    private static void reconcileDismissal(Client client, long value, long epoch) {
        Dismissal local;
        synchronized (OriginalKeyboardButtonTouch.class) { local = dismissal; }
        if (local == null) return;
        AndroidGameSurfaceView view = local.owner.get();
        boolean fresh = view != null
                && view.originalKeyboardDismissalStillCurrent(local.requestId)
                && AndroidMobilePlatform.keyboardDismissalStillCurrent(view, value, local.witness);
        synchronized (OriginalKeyboardButtonTouch.class) {
            if (dismissal != local) return;
            if (!fresh || view == null || host.get() != view || local.client.get() != client
                    || bound.get() != client || generation != value || hostEpoch != epoch
                    || local.generation != value || local.hostEpoch != epoch) { dismissal = null; return; }
            // While the guard reads active (observation 1) the Dismissal is kept for a later
            // frame; any other non-inactive reading drops it.
            if (!NativeScriptGuard.inactive(client)) {
                if (NativeScriptGuard.lastObservation != 1) dismissal = null;
                return;
            }
            if (host.get() != view || bound.get() != client || generation != value || hostEpoch != epoch
                    || !view.originalKeyboardDismissalStillCurrent(local.requestId)) {
                dismissal = null;
                return;
            }
            // The Dismissal is consumed before the varc write, so the reset happens at most once
            // for each Dismissal.
            dismissal = null;
            if (client.getVarcIntValue(1226) == 1) client.setVarcIntValue(1226, 0);
        }
    }

    /**
     * Returns the current frame only for the bound host, the matching generation, the current host
     * epoch, the same client, a fresh frame and a point inside it.
     */
    private static synchronized Frame hit(Object owner, long value, int x, int y) {
        Frame frame = current;
        if (host.get() != owner || value != generation || frame == null || frame.generation != value
                || frame.hostEpoch != hostEpoch || bound.get() != frame.client.get()
                || !fresh(frame, System.nanoTime()) || !frame.contains(x, y)) return null;
        return frame;
    }

    /**
     * Compares client and widget by identity, and a cleared reference counts as a mismatch. Both
     * frames must also share generation, epoch, surface size and bounds.
     */
    private static boolean same(Frame a, Frame b) {
        return a != null && b != null && a.client.get() != null && a.client.get() == b.client.get()
                && a.widget.get() != null && a.widget.get() == b.widget.get() && a.generation == b.generation
                && a.hostEpoch == b.hostEpoch && a.width == b.width
                && a.height == b.height && a.x == b.x && a.y == b.y && a.w == b.w && a.h == b.h;
    }
    /**
     * A null frame gets an age of -1, so it is never fresh.
     */
    private static boolean fresh(Frame f, long now) {
        long age = f == null ? -1L : now - f.observedAt;
        return age >= 0L && age <= MAX_AGE_NANOS;
    }

    private static final class Frame {
        final WeakReference<Client> client;
        final WeakReference<Widget> widget;
        final long generation;
        final long hostEpoch, observedAt;
        final int width, height, x, y, w, h;
        Frame(Client c, Widget wd, long value, long epoch, int width, int height,
              int x, int y, int w, int h, long at) {
            client = new WeakReference<Client>(c); widget = new WeakReference<Widget>(wd); generation = value;
            hostEpoch = epoch; this.width = width; this.height = height; this.x = x; this.y = y; this.w = w; this.h = h;
            observedAt = at;
        }
        /**
         * The interval is half-open: with x of 10 and w of 20, columns 10 to 29 are inside and 30
         * is not.
         */
        boolean contains(int px, int py) { return px >= x && py >= y && px - x < w && py - y < h; }
    }

    private static final class Dismissal {
        final WeakReference<AndroidGameSurfaceView> owner;
        final WeakReference<Client> client;
        final long generation, hostEpoch;
        final int requestId;
        final Object witness;
        Dismissal(AndroidGameSurfaceView owner, Client client, long generation, long hostEpoch,
                  int requestId, Object witness) {
            this.owner = new WeakReference<AndroidGameSurfaceView>(owner);
            this.client = new WeakReference<Client>(client); this.generation = generation;
            this.hostEpoch = hostEpoch; this.requestId = requestId; this.witness = witness;
        }
    }

    /**
     * touchEpoch is copied at construction, and finish constructs a Request while holding the
     * class lock.
     */
    private static final class Request {
        final WeakReference<Object> owner;
        final Frame frame;
        final long queuedAt, touchEpoch;
        Request(Object owner, Frame frame) {
            this.owner = new WeakReference<Object>(owner); this.frame = frame;
            queuedAt = System.nanoTime(); touchEpoch = OriginalKeyboardButtonTouch.touchEpoch;
        }
        boolean fresh(long now) {
            long age = now - queuedAt;
            return age >= 0L && age <= MAX_PENDING_NANOS;
        }
    }

    private static final class MenuCall {
        final int param0, param1;
        final MenuAction type;
        final int identifier, itemId;
        final String option, target;
        MenuCall(MenuEntry e) {
            param0 = e.getParam0(); param1 = e.getParam1(); type = e.getType(); identifier = e.getIdentifier();
            itemId = e.getItemId(); option = e.getOption(); target = e.getTarget();
        }
        void invoke(Client c) { c.menuAction(param0, param1, type, identifier, itemId, option, target); }
    }

    /**
     * lastObservation is 0 for inactive, 1 for active and 2 for unknown. It is reset to 2 on every
     * call, so an early return or exception leaves it at unknown.
     */
    private static final class NativeScriptGuard {
        private static volatile Metadata cached;
        private static volatile int lastObservation = 2;
        static boolean inactive(Client expected) {
            lastObservation = 2;
            try {
                if (expected == null || !expected.isClientThread()) return false;
                ClassLoader loader = expected.getClass().getClassLoader();
                Metadata metadata = cached;
                // Metadata is cached per class loader and rebuilt when the client's loader
                // changes.
                if (metadata == null || metadata.loader != loader) {
                    metadata = new Metadata(loader); cached = metadata;
                }
                // Each link must lead back to the expected client: the runtime's exact type and
                // its actualClient result, then the scene's exact type and its client field. Any
                // mismatch returns false.
                Object runtime = metadata.backend.get(null);
                if (runtime == null || runtime.getClass() != metadata.runtimeType
                        || metadata.actualClient.invoke(runtime) != expected) return false;
                Object scene = metadata.scenes.get(runtime);
                if (scene == null || scene.getClass() != metadata.sceneType
                        || metadata.sceneClient.get(scene) != expected) return false;
                Object active = metadata.active.invoke(scene);
                lastObservation = Boolean.FALSE.equals(active) ? 0 : Boolean.TRUE.equals(active) ? 1 : 2;
                return Boolean.FALSE.equals(active);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                return false;
            }
        }

        private static final class Metadata {
            final ClassLoader loader;
            final Class<?> runtimeType, sceneType;
            final Field backend, scenes, sceneClient;
            final Method actualClient, active;

            /**
             * Loads the three classes without initializing them and requires them to come from the
             * client's loader. It checks the static, volatile and final modifiers, field types and
             * method return types before making the fields accessible, and any mismatch throws, so
             * inactive returns false.
             */
            Metadata(ClassLoader loader) throws ReflectiveOperationException {
                this.loader = loader;
                Class<?> vm = Class.forName("unnamed.Native629VmBridge", false, loader);
                runtimeType = Class.forName("com.lanvitix.mobile.compat.OsrsMobileRuntime", false, loader);
                sceneType = Class.forName("com.lanvitix.mobile.compat.SceneScriptContext", false, loader);
                if (vm.getClassLoader() != loader || runtimeType.getClassLoader() != loader
                        || sceneType.getClassLoader() != loader) {
                    throw new IllegalStateException("Native scene-script loader identity differs");
                }
                backend = vm.getDeclaredField("backend");
                scenes = runtimeType.getDeclaredField("scenes");
                sceneClient = sceneType.getDeclaredField("client");
                actualClient = runtimeType.getDeclaredMethod("actualClient");
                active = sceneType.getDeclaredMethod("active");
                int vmBackend = backend.getModifiers(), runtimeScenes = scenes.getModifiers();
                int contextClient = sceneClient.getModifiers();
                if (!Modifier.isStatic(vmBackend) || !Modifier.isVolatile(vmBackend)
                        || !backend.getType().isAssignableFrom(runtimeType) || Modifier.isStatic(runtimeScenes)
                        || !Modifier.isFinal(runtimeScenes) || scenes.getType() != sceneType
                        || Modifier.isStatic(contextClient) || !Modifier.isFinal(contextClient)
                        || sceneClient.getType() != Client.class
                        || Modifier.isStatic(actualClient.getModifiers()) || actualClient.getReturnType() != Object.class
                        || Modifier.isStatic(active.getModifiers()) || active.getReturnType() != boolean.class) throw new IllegalStateException("Native scene-script ABI differs");
                backend.setAccessible(true); scenes.setAccessible(true); sceneClient.setAccessible(true);
            }
        }
    }
}
