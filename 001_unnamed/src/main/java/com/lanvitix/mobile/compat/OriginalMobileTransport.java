/*
 * Runs a text handshake with a server through the Endpoint and then sends packed hotkey state.
 * probe parses incoming three-field messages and only sets flags. tickEnd turns those flags into
 * outgoing lines in a fixed order: hello, then snapshot, then the full-UI trigger.
 * beforeWidgetAction forces an extra snapshot before three widget type ids. A challenge with the
 * pinned import hash and a new nonce resets all state, and later messages count only if they echo
 * that nonce. Snapshot sequence numbers start at 0, and acknowledgements only move forward within
 * the range already sent.
 */
package com.lanvitix.mobile.compat;

import java.util.Arrays;

/**
 * Mobile hotkey transport: answers a server challenge with a hello carrying the
 * pinned import hash, then publishes varp snapshots with an increasing sequence
 * that the server acknowledges.
 */
public final class OriginalMobileTransport {
    /**
     * The four boolean checks gate every outgoing line. snapshot must return a five-int array that
     * passes validate, or publish throws before sending.
     */
    public interface Endpoint {
        boolean hotkeyProvidersReady();

        boolean fullUiReady();

        boolean scriptsVerified();

        boolean canInvokeScript();

        void send(String trigger);

        int[] snapshot();
    }

    private final Endpoint endpoint;
    private final String importSha;
    private final String fullUiSha;
    /**
     * A null nonce means no challenge has been accepted, and tickEnd then sends nothing.
     */
    private String nonce;
    private boolean helloPending, helloSent, ready, pending, fullPending, fullSent, fullObserved;
    /**
     * -1 means no snapshot has been sent or acknowledged yet, so the first snapshot carries
     * sequence 0.
     */
    private long sequence = -1, acknowledged = -1;
    /**
     * Copy of the last published array, used so an unchanged state is not sent again.
     */
    private int[] lastSent;

    public OriginalMobileTransport(final Endpoint endpoint, final String importSha,
            final String fullUiSha) {
        // Both hashes must be exactly 64 lowercase hex characters.
        if (endpoint == null || !sha(importSha) || !sha(fullUiSha)) {
            throw new IllegalArgumentException("Actual endpoint and pinned source hashes required");
        }
        this.endpoint = endpoint;
        this.importSha = importSha;
        this.fullUiSha = fullUiSha;
    }

    public void probe(final String message) {
        if (message == null || message.length() > 200) {
            return;
        }
        // A limit of -1 keeps trailing empty fields, so "ack n 3 " splits into four fields and is
        // rejected by the count check.
        final String[] fields = message.split(" ", -1);
        if (fields.length != 3 || !fields[1].matches("[0-9a-f]{32}")) {
            return;
        }
        if ("challenge".equals(fields[0])) {
            // Only a challenge for the pinned import hash with a new nonce
            // starts a fresh handshake.
            if (importSha.equals(fields[2]) && !fields[1].equals(nonce)) {
                reset();
                nonce = fields[1];
                helloPending = true;
            }
        } else if (fields[1].equals(nonce)) {
            // The server's ready is honoured once per handshake and only after the hello has been
            // sent. It queues the first snapshot.
            if ("ready".equals(fields[0]) && "-1".equals(fields[2]) && helloSent && !ready) {
                ready = true;
                pending = true;
            } else if ("ack".equals(fields[0]) && ready) {
                try {
                    final long acknowledgement = Long.parseLong(fields[2]);
                    // Example: with sequence 4 and acknowledged 2, ack 3 is taken, while ack 2 or
                    // 5 is ignored. Non-numeric values are dropped silently.
                    if (acknowledgement >= 0 && acknowledgement <= sequence
                            && acknowledgement > acknowledged) {
                        acknowledged = acknowledgement;
                    }
                } catch (NumberFormatException ignored) {
                }
            } else if ("fullui-challenge".equals(fields[0]) && ready
                    && fullUiSha.equals(fields[2])) {
                fullPending = true;
            }
        }
    }

    public void stateChanged() {
        if (ready) {
            // Before the server is ready, changes are not queued; ready itself sets pending, so
            // the first snapshot still reflects current state.
            pending = true;
        }
    }

    public void tickEnd() {
        // Any failing gate postpones all three sends to a later call without clearing their flags.
        if (nonce == null || !endpoint.hotkeyProvidersReady() || !endpoint.scriptsVerified()
                || !endpoint.canInvokeScript()) {
            return;
        }
        if (helloPending) {
            endpoint.send("mobilehotkeys-v1 hello " + nonce + ' ' + importSha);
            helloPending = false;
            helloSent = true;
        }
        if (ready && pending) {
            publish(false);
        }
        // The full-UI trigger waits until at least one snapshot has been acknowledged and is sent
        // at most once per handshake.
        if (fullPending && !fullSent && acknowledged >= 0 && endpoint.fullUiReady()) {
            endpoint.send("mobilehotkeys-v1 fullui " + nonce + ' ' + fullUiSha);
            fullSent = true;
            fullPending = false;
        }
    }

    public void beforeWidgetAction(final int typeId) {
        // && binds tighter than ||, so this returns for any other type id or whenever the
        // handshake is not ready.
        if (typeId != 5160 && typeId != 5164 && typeId != 5166 || !ready) {
            return;
        }
        // Unlike tickEnd, which silently waits, a failing gate here throws.
        if (!endpoint.hotkeyProvidersReady() || !endpoint.scriptsVerified()
                || !endpoint.canInvokeScript()) {
            throw new UnsupportedOperationException("Original mobile widget action cannot precede an authenticated current-state snapshot");
        }
        // A forced publish sends even an unchanged state and uses a new sequence number.
        publish(true);
    }

    private void publish(final boolean force) {
        final int[] packed = endpoint.snapshot();
        validate(packed);
        // An unchanged state clears pending without using a sequence number.
        if (!force && Arrays.equals(packed, lastSent)) {
            pending = false;
            return;
        }
        if (sequence == Long.MAX_VALUE) {
            throw new IllegalStateException("Original mobile snapshot sequence exhausted");
        }
        final long next = sequence + 1;
        final StringBuilder trigger = new StringBuilder(160)
                .append("mobilehotkeys-v1").append(" snapshot ")
                .append(nonce).append(' ').append(next);
        for (final int value : packed) {
            trigger.append(' ').append(value);
        }
        // State advances only after send returns. If send throws, sequence and lastSent stay as
        // they were and pending stays set, so the next tick retries. Example first line:
        // "mobilehotkeys-v1 snapshot <nonce> 0 v0 v1 v2 v3 p".
        endpoint.send(trigger.toString());
        sequence = next;
        lastSent = packed.clone();
        pending = false;
    }

    /**
     * Records that the full UI became ready after its trigger was sent.
     */
    public void observeFullUiInstall() {
        if (fullSent && endpoint.fullUiReady()) {
            fullObserved = true;
        }
    }

    public boolean fullUiObserved() {
        return fullObserved && endpoint.fullUiReady();
    }

    public boolean authenticatedSnapshot() {
        return ready && acknowledged >= 0;
    }

    public String diagnostics() {
        return new StringBuilder(136)
                .append("challenge=").append(nonce != null)
                .append(" helloSent=").append(helloSent)
                .append(" serverReady=").append(ready)
                .append(" sequence=").append(sequence)
                .append(" acknowledged=").append(acknowledged)
                .append(" fullPending=").append(fullPending)
                .append(" fullSent=").append(fullSent)
                .append(" fullObserved=").append(fullObserved).toString();
    }

    /**
     * Resets the handshake at an account boundary. A challenge whose hello has
     * not been sent yet is kept when {@code updateHash} is set.
     */
    public void accountBoundary(final boolean updateHash) {
        // The nonce is kept only if nothing past the queued hello has happened.
        final String retry = updateHash && helloPending && !helloSent && !ready
                && sequence == -1 ? nonce : null;
        reset();
        if (retry != null) {
            nonce = retry;
            helloPending = true;
        }
    }

    public void reset() {
        helloPending = false;
        helloSent = ready = pending = fullPending = fullSent = fullObserved = false;
        sequence = acknowledged = -1;
        lastSent = null;
        nonce = null;
    }

    public static void validate(final int[] packed) {
        // packed[4] must be within 0..3.
        if (packed == null || packed.length != 5
                || packed[4] < 0 || packed[4] > 3) {
            throw new IllegalArgumentException("Four actual signed varps and popout0..3 required");
        }
        // Each varp packs five 6-bit slot indexes, none of which may exceed 25.
        for (int varp = 0; varp < 4; varp++) {
            for (int slot = 0; slot < 5; slot++) {
                // Example: 26 << 6 puts 26 in slot 1 and is rejected. Bits 30 and 31 are never
                // read, so a negative varp can pass.
                if (((packed[varp] >>> (slot * 6)) & 63) > 25) {
                    throw new IllegalArgumentException("Actual original hotkey slot exceeds action25");
                }
            }
        }
    }

    private static boolean sha(final String value) {
        return value != null && value.matches("[0-9a-f]{64}");
    }

}
