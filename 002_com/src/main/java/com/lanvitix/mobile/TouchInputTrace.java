/*
 * Keeps the latest 64 input events in parallel static arrays and renders them as text for failure
 * reports; every method that reads or writes those arrays holds the class lock. begin starts a
 * native generation by emptying the buffer and any frozen report. The first failureReport for that
 * generation freezes the rendered trace, after which record ignores new events and report returns
 * the frozen text until the next begin.
 */
package com.lanvitix.mobile;

/**
 * Fixed-capacity, memory-only ring buffer of touch and keyboard input events,
 * rendered into diagnostic failure reports.
 */
final class TouchInputTrace {
    /**
     * Event ids 1 to 11 match the legend printed by render; keyboard records use -1 instead.
     */
    static final int RECEIVED = 1;
    static final int REGION = 2;
    static final int SCROLL = 3;
    static final int FINISH = 4;
    static final int LOST_RELEASE = 5;
    static final int LEGACY_BYPASS = 6;
    static final int LEGACY_CONSUMED = 7;
    static final int KEYBOARD_DOWN = 8;
    static final int KEYBOARD_FINISH = 9;
    static final int KEYBOARD_FRAME = 10;
    static final int KEYBOARD_GUARD = 11;

    private static final int CAPACITY = 64;
    private static final long[] seq = new long[CAPACITY];
    private static final long[] ns = new long[CAPACITY];
    private static final long[] binding = new long[CAPACITY];
    private static final long[] frameAge = new long[CAPACITY];
    private static final long[] snapAge = new long[CAPACITY];
    private static final int[] event = new int[CAPACITY];
    private static final int[] route = new int[CAPACITY];
    private static final int[] pointer = new int[CAPACITY];
    private static final int[] flags = new int[CAPACITY];
    private static final int[] detail = new int[CAPACITY];

    /**
     * serial grows on every record, coalesced ones included, so a coalesced entry replaces its
     * predecessor's number and leaves a gap in the rendered sequence.
     */
    private static long nativeGeneration;
    private static long serial;
    private static String frozenTrace;
    private static String firstFailureReport;
    private static int next;
    private static int count;

    private TouchInputTrace() {}

    static synchronized void begin(long generation) {
        nativeGeneration = generation;
        serial = 0L;
        next = 0;
        count = 0;
        frozenTrace = null;
        firstFailureReport = null;
    }

    static synchronized void record(int eventId, int routeId, long bindingGeneration,
                                    int pointerId, int routeFlags, long frameAgeMillis,
                                    long snapshotAgeMillis, int detailValue) {
        if (frozenTrace != null) return;
        long now = System.nanoTime();
        // A region event within 50 ms of the previous one on the same route
        // overwrites that entry instead of taking a new slot.
        int slot = (next + CAPACITY - 1) % CAPACITY;
        boolean coalesce = count > 0 && eventId == REGION
                && event[slot] == REGION && route[slot] == routeId
                && now >= ns[slot] && now - ns[slot] < 50_000_000L;
        if (!coalesce) {
            slot = next;
            next = (next + 1) % CAPACITY;
            // Once count reaches 64 it stays there and each new entry overwrites the oldest slot.
            count = Math.min(CAPACITY, count + 1);
        }
        seq[slot] = ++serial;
        ns[slot] = now;
        binding[slot] = bindingGeneration;
        event[slot] = eventId;
        route[slot] = routeId;
        pointer[slot] = pointerId;
        flags[slot] = routeFlags;
        frameAge[slot] = frameAgeMillis;
        snapAge[slot] = snapshotAgeMillis;
        detail[slot] = detailValue;
    }

    static void keyboard(long bindingGeneration, int route, int value) {
        // Keyboard entries carry no pointer or ages, so those fields are recorded as -1.
        record(-1, route, bindingGeneration, -1, 0, -1L, -1L, value);
    }

    static synchronized String report() {
        return frozenTrace == null ? render() : frozenTrace;
    }

    /**
     * Freezes the trace at the first failure of the current generation.
     * A later, different failure report is appended after the preserved trace.
     */
    static synchronized String failureReport(long generation, String diagnostic) {
        // A report for another generation gets no trace, because the buffer holds only the current
        // generation's events.
        if (generation != nativeGeneration) {
            return diagnostic + "\nInput trace unavailable: foreign native generation.\n";
        }
        if (firstFailureReport == null) {
            frozenTrace = render();
            firstFailureReport = diagnostic;
            return diagnostic + frozenTrace;
        }
        // Repeating the first diagnostic returns the same text as before, with nothing new
        // appended.
        if (firstFailureReport.equals(diagnostic)) {
            return firstFailureReport + frozenTrace;
        }
        return firstFailureReport + frozenTrace
                + "\nSubsequent native failure (original current report):\n"
                + diagnostic;
    }

    private static String render() {
        StringBuilder text = new StringBuilder(2048);
        text.append("\nMemory-only touch trace v1")
                .append(" nativeGeneration=").append(nativeGeneration)
                .append(" retained=").append(count)
                .append(" capacity=").append(CAPACITY)
                .append("\nroute:1received 2region 3scroll 4finish ")
                .append("5lost-release 6legacy-bypass 7legacy-consumed ")
                .append("8keyboard-down 9keyboard-finish 10keyboard-frame ")
                .append("11keyboard-guard\n");
        for (int index = 0; index < count; index++) {
            // Entries are listed oldest first; with count 64 and next 10 the walk starts at slot
            // 10, and with count 3 and next 3 it starts at slot 0.
            int slot = (next - count + index + CAPACITY) % CAPACITY;
            text.append(seq[slot])
                    .append(" ns=").append(ns[slot])
                    .append(" bind=").append(binding[slot])
                    .append(" action=").append(event[slot])
                    .append(" route=").append(route[slot])
                    .append(" pointer=").append(pointer[slot])
                    .append(" flags=").append(flags[slot])
                    .append(" frameAgeMs=").append(frameAge[slot])
                    .append(" snapshotAgeMs=").append(snapAge[slot])
                    .append(" detail=").append(detail[slot])
                    .append('\n');
        }
        return text.toString();
    }
}
