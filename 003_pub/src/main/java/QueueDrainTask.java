/*
 * Drains a StreamMixer's pending priority queue as a Callable. Each loop holds the queue's monitor
 * while it returns null if the queue is empty or the shared cancel flag is set, and otherwise
 * removes the head entry; the payload is then passed to TaskHelper after the lock is released.
 * poll runs the same loop with a different byte argument. readValue reads a value whose type is
 * chosen by two bits of a flags byte.
 */
import java.util.PriorityQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

class QueueDrainTask implements Callable {
    final StreamMixer mixer;
    /**
     * Checked once per entry, so an entry already taken still finishes before the loop stops.
     */
    final AtomicBoolean cancelled;
    static final int POLL_LIMIT = 10000;

    QueueDrainTask(StreamMixer mixerVal, AtomicBoolean cancelledVal) {
        this.mixer = mixerVal;
        this.cancelled = cancelledVal;
    }

    /**
     * Picks the two bits at index in typeFlags: 3 reads an int, 2 a short, 1 a byte, and 0 reads
     * nothing and returns 0; flags 0b1100 with index 2 give 3. Any nonzero code throws when guard
     * is -1928522448 or higher.
     */
    public static int readValue(Buffer2 buffer, byte typeFlags, int index, int guard) {
        int typeCode = typeFlags >> index & 3;

        try {
            if (3 == typeCode) {
                if (guard >= -1928522448) {
                    throw new IllegalStateException();
                }
                return Buffer2.readInt(buffer, 1687107415);
            } else if (2 == typeCode) {
                if (guard >= -1928522448) {
                    throw new IllegalStateException();
                }
                return buffer.readShort(1583850087);
            } else if (1 == typeCode) {
                if (guard >= -1928522448) {
                    throw new IllegalStateException();
                }
                return buffer.readByte(587875902);
            } else {
                return 0;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "nt.aj(" + ')');
        }
    }

    static boolean isClientReady(byte unused) {
        try {
            return client.ready;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "nt.ms(" + ')');
        }
    }

    public Object poll() {
        // Takes entries under the queue's lock until it is empty or the task is cancelled
        PriorityQueue queue = mixer.pending;
        while (true) {
            QueueEntry elem;
            synchronized (queue) {
                if (queue.isEmpty() || cancelled.get()) {
                    return null;
                }
                // Removal happens inside the lock and processing outside it, so other threads
                // locking the queue wait only for the check and the removal.
                elem = (QueueEntry) queue.remove();
            }
            TaskHelper.tryGetLocked(elem.payload, (byte) 0);
        }
    }

    @Override
    public Object call() {
        try {
            PriorityQueue queue = mixer.pending;
            while (true) {
                QueueEntry elem;
                synchronized (queue) {
                    if (queue.isEmpty() || cancelled.get()) {
                        return null;
                    }
                    elem = (QueueEntry) queue.remove();
                }
                TaskHelper.tryGetLocked(elem.payload, (byte) 33);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "nt.call(" + ')');
        }
    }
}
