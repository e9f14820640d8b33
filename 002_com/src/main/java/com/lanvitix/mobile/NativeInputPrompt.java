/*
 * Tracks the game's chat-box text prompt and publishes each change as an immutable Update to one
 * host. bind ties state to a client generation. On the client thread, event marks the state dirty
 * on relevant varc, game state and widget-group changes, and tickEnd rebuilds a Request only while
 * dirty. A new Update with a higher revision is published when the prompt changes or closes.
 * Deliveries are posted to the host and dropped on arrival if they are no longer the latest.
 * Mutable counters are guarded by the class lock; the volatile fields are also read without it.
 */
package com.lanvitix.mobile;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.HashTable;
import net.runelite.api.WidgetNode;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.VarClientIntChanged;
import net.runelite.api.events.WidgetClosed;
import net.runelite.api.events.WidgetLoaded;
import net.runelite.api.widgets.Widget;

final class NativeInputPrompt {
    interface Host {
        boolean post(Runnable runnable);
        void nativeInputPrompt(Update update);
    }

    /**
     * Snapshot of one open prompt. token is unique per published request, and serial counts varc 5
     * changes since bind. limit and numeric derive from mode. The editor and listener object
     * identities let tickEnd see that the prompt was rebuilt.
     */
    static final class Request {
        final long token;
        final long generation;
        final long serial;
        final int mode;
        final int limit;
        final boolean numeric;
        final String initial;
        final Widget editor;
        final Object[] listener;

        Request(long token, long generation, long serial, int mode, int limit,
                boolean numeric, String initial, Widget editor, Object[] listener) {
            this.token = token;
            this.generation = generation;
            this.serial = serial;
            this.mode = mode;
            this.limit = limit;
            this.numeric = numeric;
            this.initial = initial;
            this.editor = editor;
            this.listener = listener;
        }
    }

    /**
     * revision rises with each publish; a null request means no prompt is open.
     */
    static final class Update {
        final long revision;
        final Request request;

        Update(long revision, Request request) {
            this.revision = revision;
            this.request = request;
        }
    }

    private static final class Delivery implements Runnable {
        final Host target;
        final Update update;

        Delivery(Host target, Update update) {
            this.target = target;
            this.update = update;
        }

        /**
         * Runs on the host's thread. Updates replaced by a later publish, or aimed at a host that
         * was replaced or unbound, are dropped, so only the newest reaches the host.
         */
        @Override
        public void run() {
            try {
                if (current(target, update)) {
                    target.nativeInputPrompt(update);
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    private static volatile Client client;
    private static volatile long generation;
    private static volatile Host host;
    /**
     * Revision 0 with no request, so a host bound before any client receives "no prompt".
     */
    private static volatile Update latest = new Update(0, null);

    /**
     * Touched only under the class lock.
     */
    private static long serial;
    private static boolean dirty;
    private static long token;
    private static long revision;

    private NativeInputPrompt() {
    }

    /**
     * Publishing null clears any prompt left from the previous client, and setting dirty forces
     * the next tickEnd to look again.
     */
    static synchronized void bind(Client target, long targetGeneration) {
        client = target;
        generation = targetGeneration;
        serial = 0;
        dirty = true;
        publish(null);
    }

    static synchronized void bindHost(Host target) {
        if (target == null) {
            throw new NullPointerException();
        }
        host = target;
        // A newly bound host receives the latest update at once instead of waiting for the next
        // change.
        deliver(target, latest);
    }

    static synchronized void unbindHost(Host target) {
        if (host == target) {
            host = null;
        }
    }

    static void refreshHost(Host target) {
        if (host == target) {
            deliver(target, latest);
        }
    }

    /**
     * Compares by identity: an Update with equal content from a later publish still counts as
     * stale.
     */
    static boolean current(Host target, Update update) {
        return host == target && latest == update;
    }

    private static void deliver(Host target, Update update) {
        if (target == null) {
            return;
        }
        try {
            target.post(new Delivery(target, update));
        } catch (RuntimeException ignored) {
        }
    }

    private static void publish(Request request) {
        // Pre-increment, so the first publish gets revision 1, above the initial 0.
        latest = new Update(++revision, request);
        deliver(host, latest);
    }

    static synchronized void event(Object event) {
        try {
            Client target = client;
            if (target == null || !target.isClientThread()) {
                return;
            }
            if (event instanceof VarClientIntChanged
                    && ((VarClientIntChanged) event).getIndex() == 5) {
                // Bumping serial stops the open request from matching in tickEnd, so a new one
                // with a fresh token is published even when the widgets are unchanged.
                serial += 1;
                dirty = true;
            } else if (event instanceof GameStateChanged) {
                dirty = true;
            } else if (event instanceof WidgetLoaded
                    && ((WidgetLoaded) event).getGroupId() == 162) {
                dirty = true;
            } else if (event instanceof WidgetClosed
                    && ((WidgetClosed) event).getGroupId() == 162) {
                dirty = true;
            }
        } catch (RuntimeException | LinkageError error) {
            // Any failure while reading the event closes the prompt.
            close();
        }
    }

    static synchronized void tickEnd() {
        try {
            Client target = client;
            if (target == null || !target.isClientThread() || !dirty) {
                return;
            }
            if (target.getGameState() != GameState.LOGGED_IN) {
                close();
                return;
            }
            // Modes not listed in limit give 0 and close the prompt.
            int mode = target.getVarcIntValue(5);
            int limit = limit(mode);
            if (limit == 0) {
                close();
                return;
            }
            Widget prompt = target.getWidget(162, 38);
            Widget editor = target.getWidget(162, 43);
            if (!mounted(target) || prompt == null || editor == null
                    || prompt.getId() != 10616870 || editor.getId() != 10616875
                    || prompt.isHidden() || editor.isHidden()) {
                // While the widgets are not ready, dirty stays true so the check repeats next
                // tick. Null is published only when a request was open, so revisions do not climb
                // on every tick.
                if (latest.request != null) {
                    publish(null);
                }
                dirty = true;
                return;
            }
            Object[] listener = editor.getOnKeyListener();
            if (listener == null || listener.length < 1
                    || !(listener[0] instanceof Integer)
                    || ((Integer) listener[0]) != 112) {
                if (latest.request != null) {
                    publish(null);
                }
                dirty = true;
                return;
            }
            // Example: with the same generation, serial, mode, editor and listener, nothing is
            // published. If varc 5 changes from 2 to 7, serial and mode change, and a Request with
            // limit 10 and numeric true is published.
            Request current = latest.request;
            if (current != null
                    && current.generation == generation
                    && current.serial == serial
                    && current.mode == mode
                    && current.editor == editor
                    && current.listener == listener) {
                dirty = false;
                return;
            }
            String initial = target.getVarcStrValue(359);
            publish(new Request(++token, generation, serial, mode, limit, numeric(mode),
                initial == null ? "" : initial, editor, listener));
            dirty = false;
        } catch (RuntimeException | LinkageError error) {
            close();
        }
    }

    /**
     * Clearing dirty stops rebuilds until an event or bind marks the state dirty again.
     */
    private static void close() {
        dirty = false;
        if (latest.request != null) {
            publish(null);
        }
    }

    /**
     * Looks for a group-162 node whose hash, shifted right by 16, equals the top-level interface
     * id, that the table maps back to itself, and whose hash truncated to int names an existing
     * widget.
     */
    private static boolean mounted(Client target) {
        HashTable<WidgetNode> table = target.getComponentTable();
        if (table == null) {
            return false;
        }
        int top = target.getTopLevelInterfaceId();
        for (WidgetNode node : table) {
            if (node == null || node.getId() != 162
                    || (int) (node.getHash() >>> 16) != top
                    || table.get(node.getHash()) != node
                    || target.getWidget((int) node.getHash()) == null) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Passes null instead of the client when the caller's client or generation is not the bound
     * one, together with the current host and the latest update.
     */
    static void captureEditorTouch(Client target, long targetGeneration,
            int component, int action) {
        OriginalEditorTouch.capture(
            target == client && targetGeneration == generation ? target : null,
            targetGeneration, component, action, host, latest);
    }

    /**
     * Maximum text length per prompt mode; for example, mode 14 gives 25. Unlisted modes give 0,
     * which tickEnd treats as no prompt.
     */
    static int limit(int mode) {
        switch (mode) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 10:
                return 12;
            case 7:
            case 12:
            case 16:
            case 18:
            case 19:
                return 10;
            case 14:
                return 25;
            case 6:
            case 9:
            case 11:
            case 13:
            case 15:
            case 20:
            case 21:
            case 26:
            case 27:
                return 80;
            default:
                return 0;
        }
    }

    /**
     * The numeric modes 7, 16 and 19 all have limit 10.
     */
    static boolean numeric(int mode) {
        return mode == 7 || mode == 16 || mode == 19;
    }
}
