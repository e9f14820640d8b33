/*
 * Records diagnostic text snapshots around a native frame request and reports those that belong to
 * the bridge's current login generation. request() captures host-view fields and native client
 * state at once from any thread. frame() captures native state again, once per request, on the
 * client thread of the same bound client. mouse() keeps a 16-slot ring of press and release
 * dispatch records. report() joins the three, replacing any section from another generation with a
 * not_observed marker. Every read goes through the client API or reflection, and a failed read is
 * written into the text as an "unavailable" or ".partial" marker instead of being thrown.
 */
package com.lanvitix.mobile;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Deque;
import java.util.Iterator;

import net.runelite.api.Client;
import net.runelite.api.WidgetNode;
import net.runelite.api.widgets.Widget;

/** Latest, non-atomic input/lifecycle observations around a native frame request. */
final class NativeInputTransitionEvidence {
    /**
     * Ring buffer of dispatch records: next is the slot to write, count is how many slots are
     * filled (at most 16), and serial numbers the dispatches within eventGeneration; these are
     * touched only inside the synchronized mouse() and report().
     */
    private static final String[] EVENTS = new String[16];
    /**
     * Host-view fields read by request(); a field that is missing or not primitive prints as
     * "unavailable" and the loop goes on to the next name.
     */
    private static final String[] HOST_FIELDS = {
            "activeTouchPointerId", "touchInterfaceFlags", "interfaceDragActive",
            "acceptedInterfaceDragGeneration", "interfaceScrollActive", "cameraDragActive",
            "touchStartedInGame", "touchStartedOnInterfaceSurface", "touchStartedOnCentralInterface",
            "interfaceTouchRegionSnapshotAt", "lastPixelFrameTime"};
    /**
     * Set by request() when the generation is positive and cleared by frame(), so each request
     * yields at most one framed snapshot.
     */
    private static volatile boolean requested;
    private static volatile String requestedBoundary;
    private static volatile long requestedGeneration;
    /**
     * The stored generations also start at 0, so report() shows these initial texts only while the
     * bridge generation is still 0.
     */
    private static volatile String immediate = "not_requested";
    private static volatile long framedGeneration;
    private static volatile String framed = "not_requested";
    private static long eventGeneration;
    private static int next;
    private static int count;
    private static long serial;

    private NativeInputTransitionEvidence() {
    }

    /**
     * Builds the immediate snapshot on the caller's thread, caps its text at 7200 characters and
     * arms a frame request for the generation it read.
     */
    static void request(AndroidGameSurfaceView view, String boundary) {
        final StringBuilder out = new StringBuilder(5000);
        long generation = 0L;
        try {
            // The generation is read before anything else, so the catch branch can still record it
            // if a later read throws.
            generation = OsrsNativeLoginBridge.generation();
            out.append("readPhase=request_non_atomic boundary=").append(boundary)
                    .append(" nano=").append(System.nanoTime())
                    .append(" generation=").append(generation)
                    .append(" originalUiAdmitted=").append(OriginalMobileInputProfile.isOriginalUiAdmitted())
                    .append(" cancellationPending=").append(OriginalMobileMenuTouch.cancellationPending(generation))
                    .append('\n');
            for (String name : HOST_FIELDS) {
                out.append(name).append('=');
                try {
                    out.append(primitive(AndroidGameSurfaceView.class, view, name));
                } catch (ReflectiveOperationException | RuntimeException failed) {
                    out.append("unavailable");
                }
                out.append(' ');
            }
            out.append('\n');
            // The client comes from the bridge's static field; passing false to nativeState makes
            // it skip the component-table scan, which frame() runs on the client thread.
            final Object untyped = field(OsrsNativeLoginBridge.class, null, "client");
            if (untyped instanceof Client) nativeState(out, (Client) untyped, false);
            else out.append("native=unbound\n");
            immediate = bounded(out.toString(), 7200);
            requestedBoundary = boundary;
            requestedGeneration = generation;
            // requested is written last, so under Java's volatile ordering a frame() that sees it
            // true also sees this boundary and generation; a generation of 0 means no client is
            // bound and leaves no request pending.
            requested = generation > 0L;
        } catch (Throwable failed) {
            immediate = bounded(out.append("request.partial=")
                    .append(failed.getClass().getName()).append('\n').toString(), 7200);
            requestedBoundary = boundary;
            requestedGeneration = generation;
            requested = generation > 0L;
        }
    }

    /**
     * Called for each native frame; the cheap flag and generation checks come first, so frames
     * with no matching request return at once.
     */
    static void frame(Client client, long generation, int canvasWidth, int canvasHeight) {
        if (!requested || generation != requestedGeneration || !boundClient(client, generation)) {
            return;
        }
        final StringBuilder out = new StringBuilder(5000);
        try {
            // The client-thread check and a second binding check sit inside the try, so an
            // exception from either is caught below.
            if (!client.isClientThread() || !boundClient(client, generation)) return;
            // Consume the request before probing native state.
            requested = false;
            out.append("readPhase=client_frame_after_request boundary=")
                    .append(requestedBoundary).append(" nano=")
                    .append(System.nanoTime()).append(" generation=")
                    .append(generation).append(" canvas=")
                    .append(canvasWidth).append('x')
                    .append(canvasHeight).append('\n');
            // Passing true enables the component-table scan, which is only safe on the client
            // thread.
            nativeState(out, client, true);
            // Rechecked after the slow probe: if the bridge moved to another generation or client
            // in the meantime, the snapshot is dropped rather than stored under a stale
            // generation.
            if (generation != requestedGeneration
                    || !boundClient(client, generation)) {
                return;
            }
            framed = bounded(out.toString(), 7200);
            framedGeneration = generation;
        } catch (Throwable failed) {
            out.append("frame.partial=").append(failed.getClass().getName()).append('\n');
            if (generation == requestedGeneration && boundClient(client, generation)) {
                framed = bounded(out.toString(), 7200);
                framedGeneration = generation;
                requested = false;
            }
        }
    }

    /**
     * Records native handler boundaries for events 501 and 502, which report() labels press and
     * release; phase is 0 before invoke, 1 on return and 2 on a throw, per the same legend.
     */
    static synchronized void mouse(Object rawClient, int id, int phase, Throwable failure) {
        if (id != 501 && id != 502) return;
        try {
            long generation = OsrsNativeLoginBridge.generation();
            if (!boundClient(rawClient, generation)) return;
            // The class is looked up in the client's own loader with initialize set to false, so
            // no static initializer runs as a side effect of the probe.
            final Class<?> inputStateClass = Class.forName("unnamed.InputState", false, rawClient.getClass().getClassLoader());
            final String body = " nano=" + System.nanoTime()
                    + " event=" + id
                    + " phase=" + phase
                    + " afRaw=" + primitive(inputStateClass, null, "buttonVolatile")
                    + " aiRaw=" + primitive(inputStateClass, null, "mouseButton")
                    + " failure=" + (failure == null
                    ? "none" : failure.getClass().getName());
            // Binding is checked again after the reflective reads, so a record built across a
            // generation change is thrown away.
            if (!boundClient(rawClient, generation)) return;
            // A new generation empties the ring, so serials restart at 1 and no record from an
            // earlier client is ever reported.
            if (eventGeneration != generation) {
                eventGeneration = generation;
                next = 0;
                count = 0;
                serial = 0L;
            }
            serial++;
            EVENTS[next] = "dispatch=" + serial + body;
            // After 18 events, for example, next is 2 and count stays at 16; slots 2 to 15 and
            // then 0 to 1 hold the records from oldest to newest.
            next = (next + 1) % EVENTS.length;
            count = Math.min(count + 1, EVENTS.length);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Each stored section is included only when its generation equals the current one; otherwise a
     * not_observed or unavailable marker stands in its place.
     */
    static synchronized String report() {
        final long generation = OsrsNativeLoginBridge.generation();
        final StringBuilder out = new StringBuilder(18000);
        // frameRequestPending is true only when the pending request belongs to the current
        // generation.
        out.append("\nCRITICAL INPUT SNAPSHOT v1\n")
                .append("Non-atomic observations; no phone freeze cause asserted.\n")
                .append("currentGeneration=").append(generation)
                .append(" requestGeneration=").append(requestedGeneration)
                .append(" frameRequestPending=").append(requested
                        && generation == requestedGeneration).append('\n')
                .append(generation == requestedGeneration ? immediate
                        : "request=unavailable_for_current_generation").append('\n')
                .append(generation == framedGeneration ? framed
                        : "frame=not_observed_for_current_generation").append('\n')
                .append("Native handler boundaries: phase0=before invoke,1=returned,2=threw; ")
                .append("event501=press,502=release\n");
        if (generation == eventGeneration) {
            for (int i = 0; i < count; i++) {
                // This walks from the oldest record to the newest. With next=2 and count=16, i=0
                // gives (2-16+0+16)%16=2 and i=15 gives 1. With next=5 and count=5, it starts at
                // slot 0.
                out.append(EVENTS[(next - count + i + EVENTS.length) % EVENTS.length]).append('\n');
            }
        } else out.append("dispatch=not_observed_for_current_generation\n");
        return out.toString();
    }

    /**
     * Appends its sections in a fixed order, each inside its own try, so one failed read marks
     * only its own section and the later sections are still written.
     */
    private static void nativeState(StringBuilder out, Client client, boolean frameClientThread)
            throws Exception {
        final Class<?> clientClass = client.getClass();
        final ClassLoader loader = clientClass.getClassLoader();
        try {
            out.append("clientThreadSample=").append(client.isClientThread())
                    .append(" frameBoundary=").append(frameClientThread)
                    .append(" cycle=").append(client.getGameCycle())
                    .append(" top=").append(client.getTopLevelInterfaceId())
                    .append(" mouseDecoded=").append(client.getMouseCurrentButton())
                    .append('\n');
        } catch (RuntimeException | LinkageError failed) {
            out.append("clientHeader.partial=").append(failed.getClass().getName()).append('\n');
        }
        try {
            // These are the same two static fields that mouse() reads, so the request, frame and
            // dispatch records can be compared value for value.
            final Class<?> inputStateClass = Class.forName("unnamed.InputState", false, loader);
            out.append("bw.afRaw=").append(primitive(inputStateClass, null, "buttonVolatile"))
                    .append(" bw.aiRaw=").append(primitive(inputStateClass, null, "mouseButton"))
                    .append('\n');
        } catch (ReflectiveOperationException | RuntimeException failed) {
            out.append("nativeMouse.partial=").append(failed.getClass().getName()).append('\n');
        }
        // Static client fields are printed as boxed primitives; a missing field or one that is not
        // primitive prints "unavailable".
        for (String name : new String[] {"tg", "tq", "tr_2", "menuOpen"}) {
            out.append("client.").append(name).append('=');
            try {
                out.append(primitive(clientClass, null, name));
            } catch (ReflectiveOperationException | RuntimeException failed) {
                out.append("unavailable");
            }
            out.append(' ');
        }
        try {
            out.append("eb.ttRaw=").append(primitive(Class.forName("unnamed.SlotComparator", false, loader),
                            null, "sortCounter"))
                    .append('\n');
        } catch (ReflectiveOperationException | RuntimeException failed) {
            out.append("eb.ttRaw=unavailable\n");
        }
        // These static fields go through widget(), which prints "none" for null, "foreign" for a
        // value that is not a Widget, and otherwise a summary of the widget.
        for (String name : new String[] {"se_2", "st_2", "tc"}) {
            out.append("client.").append(name).append('=');
            try {
                widget(out, field(clientClass, null, name));
            } catch (ReflectiveOperationException | RuntimeException failed) {
                out.append("unavailable");
            }
            out.append(' ');
        }
        out.append('\n');
        // The component table is iterated only when the call comes from frame() on the client
        // thread; request() records a marker instead.
        if (frameClientThread) {
            try {
                final Iterable<?> components = client.getComponentTable();
                if (components != null) {
                    int scanned = 0;
                    for (Object nodeObject : components) {
                        // The 65th entry stops the loop, so at most 64 nodes are examined and the
                        // marker shows that the scan was cut short.
                        if (++scanned > 64) {
                            out.append("mountScan=bounded64\n");
                            break;
                        }
                        final WidgetNode node = (WidgetNode) nodeObject;
                        if (node == null) {
                            continue;
                        }
                        final int id = node.getId();
                        // Only nodes whose id is one of these five group ids are printed; all
                        // others are skipped.
                        if (id != 214 && id != 320 && id != 162 && id != 595 && id != 149) {
                            continue;
                        }
                        out.append("mount.group=").append(id)
                                .append(" parent=").append(node.getHash())
                                .append(" modal=").append(node.getModalMode())
                                .append('\n');
                    }
                }
            } catch (RuntimeException | LinkageError failed) {
                out.append("mountScan=unavailable\n");
            }
        } else {
            out.append("mountScan=client_thread_only\n");
        }
        try {
            final Object backend = field(Class.forName("unnamed.Native629VmBridge", false, loader),
                    null, "backend");
            // Scene and hud details are read only when the backend's class name matches exactly; a
            // null backend or a backend of any other type prints scope=unbound.
            if (backend == null || !backend.getClass().getName().equals(
                    "com.lanvitix.mobile.compat.OsrsMobileRuntime")) {
                out.append("scope=unbound\n");
            } else {
                final Object scene = field(backend.getClass(), backend, "scenes");
                final Object sceneCurrent = field(scene.getClass(), scene, "current");
                final Object sceneFrames = field(scene.getClass(), scene, "frames");
                // A frames value that is not a Deque, including null, prints as -1. A null scenes
                // object makes getClass throw NullPointerException, which ends in
                // scope=unavailable.
                out.append("scene.currentPresent=").append(sceneCurrent != null)
                        .append(" scene.frames=").append(sceneFrames instanceof Deque<?>
                                ? ((Deque<?>) sceneFrames).size() : -1);
                final Object hud = field(backend.getClass(), backend, "hud");
                // Each missing link in the hud, scope, frames chain prints as absent, with
                // frames=-1, rather than throwing.
                final Object hudScope = hud == null ? null : field(hud.getClass(), hud, "scope");
                final Object hudFrames = hudScope == null ? null
                        : field(hudScope.getClass(), hudScope, "frames");
                out.append(" hud.scopePresent=").append(hudScope != null)
                        .append(" hud.frames=").append(hudFrames instanceof Deque<?>
                                ? ((Deque<?>) hudFrames).size() : -1)
                        .append('\n');
            }
        } catch (ReflectiveOperationException | RuntimeException failed) {
            out.append("scope=unavailable\n");
        }
        try {
            final Object definition = field(Class.forName("unnamed.UserSettings", false, loader), null, "fontSprite");
            // A models field that is not an Object[][] throws ClassCastException, which the
            // RuntimeException catch turns into a loadedWidgets.partial line.
            final Object[][] loaded = definition == null ? null : (Object[][])
                    field(definition.getClass(), definition, "models");
            for (int group : new int[] {214, 320, 162}) {
                // A missing array or an out-of-range group prints loaded length -1, and each of
                // that group's children then prints "none".
                final Object[] widgets = loaded != null && group < loaded.length
                        ? loaded[group] : null;
                out.append("loaded.").append(group).append('=')
                        .append(widgets == null ? -1 : widgets.length).append('\n');
                // Each group probes its own fixed child indices: 214 uses 0, 1 and 28; 320 uses 0;
                // and 162 uses 55, 57 and 558.
                for (int child : group == 214 ? new int[] {0, 1, 28}
                        : group == 320 ? new int[] {0} : new int[] {55, 57, 558}) {
                    final Object widget = widgets != null && child < widgets.length ? widgets[child] : null;
                    out.append("widget.").append(group).append(':').append(child).append('=');
                    widget(out, widget);
                    out.append('\n');
                    // For this one widget the first six children are also printed; a missing child
                    // array or a short array prints "none" for each absent slot.
                    if (group == 162 && child == 558 && widget instanceof Widget) {
                        final Widget[] children = ((Widget) widget).getChildren();
                        out.append("bar.children=").append(children == null
                                ? -1 : children.length).append('\n');
                        for (int i = 0; i < 6; i++) {
                            out.append("bar.image.").append(i).append('=');
                            widget(out, children != null && i < children.length
                                    ? children[i] : null);
                            out.append('\n');
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError failed) {
            out.append("loadedWidgets.partial=").append(failed.getClass().getName()).append('\n');
        }
    }

    /**
     * Getters are read in order, so a failing getter leaves the fields already written, followed
     * by a partial marker.
     */
    private static void widget(StringBuilder out, Object object) {
        if (!(object instanceof Widget)) {
            out.append(object == null ? "none" : "foreign");
            return;
        }
        final Widget widget = (Widget) object;
        try {
            out.append(widget.getId())
                    .append(" type=").append(widget.getType())
                    .append(" xy=").append(widget.getRelativeX()).append(',')
                    .append(widget.getRelativeY())
                    .append(" wh=").append(widget.getWidth()).append(',')
                    .append(widget.getHeight())
                    .append(" selfHidden=").append(widget.isSelfHidden())
                    .append(" sprite=").append(widget.getSpriteId())
                    .append(" alpha=").append(widget.getOpacity())
                    .append(" scroll=").append(widget.getScrollY()).append('/')
                    .append(widget.getScrollHeight());
        } catch (RuntimeException | LinkageError failed) {
            out.append(" partial=").append(failed.getClass().getName());
        }
    }

    /**
     * True only when the generation is positive, matches the bridge both before and after the
     * client field is read, and the field holds this exact object by identity; any Throwable gives
     * false.
     */
    private static boolean boundClient(Object rawClient, long generation) {
        try {
            return rawClient != null && generation > 0L
                    && generation == OsrsNativeLoginBridge.generation()
                    && field(OsrsNativeLoginBridge.class, null, "client") == rawClient
                    && generation == OsrsNativeLoginBridge.generation();
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static Object field(Class<?> type, Object target, String name)
            throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on this exact class, not inherited ones, and
        // throws NoSuchFieldException when the name is absent.
        final Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A static field is only read without a target and an instance field only with one.
        if (Modifier.isStatic(field.getModifiers()) != (target == null)) {
            throw new NoSuchFieldException("Unexpected field storage");
        }
        return field.get(target);
    }

    private static Object primitive(Class<?> type, Object target, String name)
            throws ReflectiveOperationException {
        // A primitive field comes back from Field.get as its boxed wrapper, which StringBuilder
        // prints through toString.
        if (!type.getDeclaredField(name).getType().isPrimitive()) {
            throw new NoSuchFieldException("Refused nonprimitive");
        }
        return field(type, target, name);
    }

    /**
     * An 8000-character text, for example, keeps its first 7200 characters plus a marker line, so
     * the stored result can run a few characters past the limit.
     */
    private static String bounded(String text, int limit) {
        return text.length() <= limit ? text
                : text.substring(0, limit) + "\n[bounded]\n";
    }
}
