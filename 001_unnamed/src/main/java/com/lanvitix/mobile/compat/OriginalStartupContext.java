/*
 * Holds the last valid argument set of an event whose first argument is 876, tied to an opaque
 * account token compared by identity. capture validates and stores a Snapshot. bindAccount sets or
 * switches the active token and drops a snapshot that belongs to another. snapshot and isCurrent
 * hand it out only when the bound account, the snapshot's token and the caller's token are the
 * same object and the last capture did not fail. Every state change bumps a counter that is
 * reported only by diagnostics.
 */
package com.lanvitix.mobile.compat;

/**
 * Captures the arguments of script 876 together with the account token that
 * was active, and exposes them only for that same account.
 */
public final class OriginalStartupContext {
    public static final class Snapshot {
        private final int clock, loginValue;
        private final String identity, worldType;
        /**
         * Not final, so bindAccount can attach a token to a snapshot captured without one.
         */
        private Object account;

        private Snapshot(final int clock, final int loginValue,
                final String identity, final String worldType, final Object account) {
            this.clock = clock;
            this.loginValue = loginValue;
            this.identity = identity;
            this.worldType = worldType;
            this.account = account;
        }

        /**
         * Builds a new array on each call, without the leading 876.
         */
        public Object[] arguments() {
            return new Object[] {clock, loginValue, identity, worldType};
        }
    }

    private Object account;
    private Snapshot current;
    private boolean failed;
    private long generation;

    public void capture(final Object[] arguments, final Object accountToken) {
        // The event must be exactly five arguments: Integer 876, two Integers, then two Strings. A
        // bad event also discards any earlier snapshot.
        if (arguments == null || arguments.length != 5
                || !(arguments[0] instanceof Integer) || ((Integer) arguments[0]) != 876
                || !(arguments[1] instanceof Integer) || !(arguments[2] instanceof Integer)
                || !(arguments[3] instanceof String) || !(arguments[4] instanceof String)) {
            current = null;
            failed = true;
            generation++;
            throw new IllegalStateException("Actual root876 requires its exact iiss ScriptEvent arguments");
        }
        // This fails only when both tokens are known and differ; a null token is captured and
        // adopted later by bindAccount.
        if (accountToken != null && account != null && accountToken != account) {
            current = null;
            failed = true;
            generation++;
            throw new IllegalStateException("Original startup event account/session identity differs");
        }
        current = new Snapshot((Integer) arguments[1], (Integer) arguments[2],
                (String) arguments[3], (String) arguments[4], accountToken);
        failed = false;
        generation++;
    }

    public void bindAccount(final Object token) {
        if (token == null) {
            throw new IllegalArgumentException("Actual private account token required");
        }
        // Switching accounts discards the snapshot but does not mark a failure.
        if (account != null && account != token) {
            current = null;
            failed = false;
            generation++;
        }
        account = token;
        if (current != null && current.account == null) {
            current.account = token;
        }
        if (current != null && current.account != token) {
            // The captured snapshot belongs to another account.
            current = null;
            failed = true;
            generation++;
        }
    }

    public boolean available(final Object accountToken) {
        // All comparisons are by identity, so an equal but distinct token object is not accepted.
        return !failed && accountToken != null && account == accountToken
                && current != null && current.account == accountToken;
    }

    public Snapshot snapshot(final Object accountToken) {
        if (!available(accountToken)) {
            throw new UnsupportedOperationException("Actual same-session root876 context is not available");
        }
        return current;
    }

    public boolean isCurrent(final Snapshot captured, final Object accountToken) {
        // Identity comparison means a newer capture invalidates any Snapshot handed out before it.
        return available(accountToken) && current == captured;
    }

    public void reset() {
        current = null;
        account = null;
        failed = false;
        generation++;
    }

    public String diagnostics() {
        return new StringBuilder(76)
                .append("startupContext=").append(current != null)
                .append(" startupAccountBound=").append(account != null)
                .append(" startupContextFailed=").append(failed)
                .append(" startupGeneration=").append(generation).toString();
    }
}
