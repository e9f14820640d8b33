/*
 * Puts script events built from widget arguments onto the native client's static script-event
 * queue. The Metadata holder resolves, once, the queue field on the client class and the static
 * enqueue method of the queue class, checks their types and modifiers, and records any failure
 * instead of throwing. Each constructor call rethrows that recorded failure, so a mismatch shows
 * up when a queue is built rather than at each enqueue. enqueue must run on the client thread; it
 * creates the event through the Client, checks its class and invokes the resolved method with the
 * queue and event.
 */
package unnamed;

import com.lanvitix.mobile.widgets.OriginalMapPostListeners;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.runelite.api.Client;
import net.runelite.api.ScriptEvent;
import net.runelite.api.widgets.Widget;

/**
 * Queues script events on the native client's script event deque. The deque
 * field and its enqueue method are resolved reflectively once and checked
 * against the expected shape.
 */
public final class Native629MapPostQueue implements OriginalMapPostListeners.Queue {

    private final Client client;
    private final Class<?> eventClass;
    private final Field eventQueue;
    private final Method enqueue;

    public Native629MapPostQueue(final Client client) {
        if (client == null) {
            throw new IllegalArgumentException("Actual owned Client required");
        }
        this.client = client;
        // INSTANCE is resolved when Metadata is first used, so every instance shares the same
        // Field and Method objects, and the same failure if there is one.
        final Metadata metadata = Metadata.INSTANCE;
        if (metadata.failure != null) {
            throw new IllegalStateException("Retained629 map-post queue ABI differs",
                    metadata.failure);
        }
        this.eventClass = metadata.eventClass;
        this.eventQueue = metadata.eventQueue;
        this.enqueue = metadata.enqueue;
    }

    @Override public void enqueue(final Widget source, final Object[] arguments) {
        if (!this.client.isClientThread()) {
            throw new IllegalStateException("Native script queue requires client thread");
        }
        final ScriptEvent event = this.client.createScriptEvent(arguments)
                .setSource(source);
        // The reflective call below needs the event to be the resolved ScriptCall class, so a
        // different ScriptEvent implementation is rejected before invoking.
        if (!this.eventClass.isInstance(event)) {
            throw new IllegalStateException("Actual retained629 ScriptEvent required");
        }
        try {
            // Null receiver works because resolve checked that the field is static.
            final Object queue = this.eventQueue.get(null);
            if (queue == null) {
                throw new IllegalStateException("Native ScriptEvent deque is not initialized");
            }
            // Static method: the queue goes in as the first argument and the event as the second,
            // matching the (queueClass, nodeClass) signature checked in resolve.
            this.enqueue.invoke(null, queue, event);
        } catch (final InvocationTargetException exception) {
            final Throwable cause = exception.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("Native ScriptEvent queue failed", cause);
        } catch (final IllegalAccessException exception) {
            throw new IllegalStateException("Native ScriptEvent queue is inaccessible", exception);
        }
    }

    @Override public boolean available() {
        // Always true; a queue that cannot work fails in the constructor instead.
        return true;
    }

    private static final class Metadata {
        static final Metadata INSTANCE = resolve();

        final Class<?> eventClass;
        final Field eventQueue;
        final Method enqueue;
        final Throwable failure;

        Metadata(final Class<?> eventClass, final Field eventQueue, final Method enqueue,
                 final Throwable failure) {
            this.eventClass = eventClass;
            this.eventQueue = eventQueue;
            this.enqueue = enqueue;
            this.failure = failure;
        }

        /**
         * Classes are loaded with initialize set to false, so resolving does not run their static
         * initializers.
         */
        static Metadata resolve() {
            try {
                final ClassLoader loader = Native629MapPostQueue.class.getClassLoader();
                final Class<?> owner = Class.forName("unnamed.client", false, loader);
                final Class<?> queueClass = Class.forName("unnamed.LinkedQueue", false, loader);
                final Class<?> nodeClass = Class.forName("unnamed.LinkableNode", false, loader);
                final Class<?> event = Class.forName("unnamed.ScriptCall", false, loader);
                final Field queue = owner.getDeclaredField("mt");
                final Method enqueueMethod = queueClass.getDeclaredMethod("enqueue", queueClass, nodeClass);
                // Static field and method permit the null receivers used in enqueue, the void
                // return matches ignoring the result, and the event class must be both a queue
                // node and a ScriptEvent for the instance check and invoke to line up.
                if (queue.getType() != queueClass || !Modifier.isStatic(queue.getModifiers())
                        || !Modifier.isStatic(enqueueMethod.getModifiers())
                        || enqueueMethod.getReturnType() != void.class
                        || !nodeClass.isAssignableFrom(event)
                        || !ScriptEvent.class.isAssignableFrom(event)) {
                    throw new IllegalStateException("Retained629 map-post queue ABI differs");
                }
                // Access is widened only after every shape check has passed.
                queue.setAccessible(true);
                enqueueMethod.setAccessible(true);
                return new Metadata(event, queue, enqueueMethod, null);
            } catch (final ReflectiveOperationException | RuntimeException exception) {
                return new Metadata(null, null, null, exception);
            }
        }
    }
}
