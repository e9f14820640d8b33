/*
 * Decides whether cached data matches a policy closely enough to admit an original mobile UI
 * feature. A Policy is read from a versioned binary stream or built directly. Its constructor
 * checks canonical opcodes, unique groups, and records sorted so that each group's files run 0 to
 * count-1. Each call to the admission's advance first requires backend support and correct group
 * shapes. It then checks up to a budget of records by length and SHA-256, remembering verified
 * records across calls until reset. A mismatch or an outdated overlay sets a failure that persists
 * until reset, and admission becomes true only when no record remains and the backend still
 * supports the proposal.
 */
package com.lanvitix.mobile;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

public final class OriginalMobileUiAdmission {
    /**
     * One expected file: index 0–255, non-negative group and file ids, a length from 1 to 16 777
     * 216 bytes, and a 32-byte SHA-256 digest. The digest array is cloned so later changes by the
     * caller do not affect it.
     */
    public static final class Record {
        final int index;
        final int group;
        final int file;
        final int length;
        final byte[] digest;

        public Record(int index, int group, int file, int length, byte[] digest) {
            if (index < 0 || index > 255 || group < 0 || file < 0
                    || length < 1 || length > 16_777_216
                    || digest == null || digest.length != 32) {
                throw new IllegalArgumentException("Invalid mobile record");
            }
            this.index = index;
            this.group = group;
            this.file = file;
            this.length = length;
            this.digest = digest.clone();
        }
    }

    public static final class Policy {
        final String proposal;
        final boolean sourceEligible;
        final int[] opcodes;
        final int[][] groups;
        final Record[] records;

        public Policy(String proposal, boolean sourceEligible, int[] opcodes,
                int[][] groups, Record[] records) {
            // The proposal must be exactly 64 lowercase hex characters, matching what hex produces
            // from read's 32-byte field.
            if (proposal == null || !proposal.matches("[0-9a-f]{64}")
                    || opcodes == null || opcodes.length < 1 || opcodes.length > 10_000
                    || groups == null || groups.length < 1 || groups.length > 100
                    || records == null || records.length < 1 || records.length > 20_000) {
                throw new IllegalArgumentException("Invalid mobile policy");
            }
            this.proposal = proposal;
            this.sourceEligible = sourceEligible;
            this.opcodes = opcodes.clone();
            // Opcodes must be non-negative and strictly increasing. For example {3, 5, 9} passes,
            // while {3, 3} or {5, 3} is rejected.
            for (int i = 0; i < this.opcodes.length; i++) {
                if (this.opcodes[i] < 0 || (i > 0 && this.opcodes[i - 1] >= this.opcodes[i])) {
                    throw new IllegalArgumentException("Noncanonical opcode set");
                }
            }
            // Each group is a triple of index, group id and expected file count. The count runs
            // from 1 to 65 536, and each index and group pair may appear once.
            this.groups = new int[groups.length][3];
            for (int i = 0; i < groups.length; i++) {
                int[] group = groups[i];
                if (group == null || group.length != 3 || group[0] < 0 || group[0] > 255
                        || group[1] < 0 || group[2] < 1 || group[2] > 65_536) {
                    throw new IllegalArgumentException("Invalid group");
                }
                this.groups[i] = group.clone();
                for (int j = 0; j < i; j++) {
                    int[] earlier = this.groups[j];
                    if (earlier[0] == groups[i][0] && earlier[1] == groups[i][1]) {
                        throw new IllegalArgumentException("Duplicate group");
                    }
                }
            }
            // Records must be strictly ascending by index, then group, then file, which also rules
            // out duplicates.
            this.records = records.clone();
            for (int i = 0; i < this.records.length; i++) {
                if (this.records[i] == null) {
                    throw new IllegalArgumentException("Null record");
                }
                if (i > 0 && OriginalMobileUiAdmission.compare(this.records[i - 1], this.records[i]) >= 0) {
                    throw new IllegalArgumentException("Unsorted/duplicate record");
                }
            }
            // Within each group, the matching records must be files 0, 1, … in sorted order and
            // number exactly the declared count. For count 3, files 0, 1, 2 pass, while files 0, 2
            // fail at the second record. Records that match no group are accepted here and are
            // still verified by advance.
            for (int[] group : this.groups) {
                int valid = 0;
                for (Record record : this.records) {
                    if (record.index == group[0] && record.group == group[1]) {
                        if (record.file != valid++) {
                            throw new IllegalArgumentException("Missing group child");
                        }
                    }
                }
                if (valid != group[2]) {
                    throw new IllegalArgumentException("Incomplete group");
                }
            }
        }

        /**
         * The stream holds a magic int and version 1, then a 32-byte proposal and a 0/1
         * eligibility byte. Counted opcode, group and record sections follow, and the stream must
         * end right after the last record.
         */
        public static Policy read(InputStream source) throws IOException {
            DataInputStream in = new DataInputStream(source);
            if (in.readInt() != 1398098225 || in.readInt() != 1) {
                throw new IOException("Unsupported mobile policy");
            }
            byte[] proposal = new byte[32];
            in.readFully(proposal);
            int eligible = in.readUnsignedByte();
            if (eligible > 1) {
                throw new IOException("Invalid eligibility flag");
            }
            // Each count is bounded before its array is allocated, so a corrupt count cannot
            // request a huge allocation.
            int opcodes = bounded(in.readInt(), 1, 10_000);
            int[] opcodeValues = new int[opcodes];
            for (int i = 0; i < opcodes; i++) {
                opcodeValues[i] = in.readInt();
            }
            int groups = bounded(in.readInt(), 1, 100);
            int[][] groupValues = new int[groups][3];
            for (int[] group : groupValues) {
                for (int i = 0; i < group.length; i++) {
                    group[i] = in.readInt();
                }
            }
            int records = bounded(in.readInt(), 1, 20_000);
            Record[] recordValues = new Record[records];
            // Validation errors thrown by the Record and Policy constructors are rethrown as
            // IOException, so callers handle one exception type.
            try {
                for (int i = 0; i < recordValues.length; i++) {
                    int index = in.readInt();
                    int group = in.readInt();
                    int file = in.readInt();
                    int length = in.readInt();
                    byte[] digest = new byte[32];
                    in.readFully(digest);
                    recordValues[i] = new Record(index, group, file, length, digest);
                }
                if (in.read() != -1) {
                    throw new IOException("Trailing policy bytes");
                }
                return new Policy(hex(proposal), eligible == 1, opcodeValues,
                        groupValues, recordValues);
            } catch (IllegalArgumentException error) {
                throw new IOException("Invalid policy", error);
            }
        }

        private static int bounded(int value, int minimum, int maximum) throws IOException {
            if (value < minimum || value > maximum) {
                throw new IOException("Policy count out of bounds");
            }
            return value;
        }
    }

    /**
     * A null from fileIds or load means the data is not available yet; advance waits on it rather
     * than failing.
     */
    public interface CacheData {
        boolean overlayOutdated(int index);

        int[] fileIds(int index, int group);

        byte[] load(int index, int group, int file);
    }

    public interface BackendCapabilities {
        boolean supports(String proposal, int[] opcodes);
    }

    private final Policy policy;
    /**
     * One flag per record, in the same order as policy.records; remaining counts the unset flags,
     * and cursor is the next record position to examine.
     */
    private final boolean[] verified;
    private int remaining;
    private int cursor;
    /**
     * Counts the calls where the backend lacked support; reset does not clear it.
     */
    private long waitBackendCount;
    private String diagnostic = "RESET";
    /**
     * Volatile so that readers on other threads see the latest outcome of advance.
     */
    private volatile boolean admitted;
    private volatile boolean failed;

    public OriginalMobileUiAdmission(Policy policy) {
        if (policy == null) {
            throw new IllegalArgumentException("Missing policy");
        }
        this.policy = policy;
        verified = new boolean[policy.records.length];
        reset();
    }

    public boolean admitted() {
        return admitted && !failed;
    }

    public boolean failed() {
        return failed;
    }

    public int remaining() {
        return remaining;
    }

    public String diagnostic() {
        return diagnostic;
    }

    /**
     * Discards all verification progress and any failure, but keeps waitBackendCount.
     */
    public void reset() {
        Arrays.fill(verified, false);
        cursor = 0;
        remaining = verified.length;
        admitted = false;
        failed = false;
        diagnostic = "RESET";
    }

    /**
     * A false desired flag returns the current state without doing any work. Otherwise, checking
     * starts from the cursor and takes at most byteBudget records.
     */
    public boolean advance(
            CacheData cache,
            BackendCapabilities backend,
            boolean desired,
            int byteBudget) {
        if (!desired) {
            return admitted();
        }
        // An ineligible policy never admits, and a failure stays in place until reset is called.
        if (!policy.sourceEligible || failed || cache == null || backend == null) {
            admitted = false;
            return false;
        }
        try {
            // Without backend support, all progress is dropped. This differs from a missing group
            // or missing bytes, which keep progress.
            if (!backend.supports(policy.proposal, policy.opcodes.clone())) {
                reset();
                diagnostic = "WAIT_BACKEND";
                waitBackendCount++;
                return false;
            }
            // Group shapes are checked again on every call, so a change in the cache between calls
            // is caught before more records are trusted.
            for (int[] group : policy.groups) {
                if (cache.overlayOutdated(group[0])) {
                    return reject("OVERLAY index=" + group[0]);
                }
                int[] files = cache.fileIds(group[0], group[1]);
                if (files == null) {
                    admitted = false;
                    diagnostic = "WAIT_GROUP index=" + group[0]
                            + " group=" + group[1];
                    return false;
                }
                if (files.length != group[2]) {
                    return reject("GROUP_COUNT index=" + group[0]
                            + " group=" + group[1]
                            + " actual=" + files.length
                            + " expected=" + group[2]);
                }
                // The sorted file ids must be exactly 0 to count-1. For example [2, 0, 1] passes,
                // while [0, 1, 3] fails at position 2.
                int[] ordered = files.clone();
                Arrays.sort(ordered);
                for (int i = 0; i < ordered.length; i++) {
                    if (ordered[i] != i) {
                        return reject("GROUP_CHILD index=" + group[0]
                                + " group=" + group[1] + " position=" + i);
                    }
                }
            }
            // Checks at most byteBudget records per call, resuming at the cursor.
            for (int budget = Math.min(Math.max(0, byteBudget),
                    verified.length); budget > 0 && remaining > 0; budget--) {
                // The cursor moves on before the checks, so records already verified or not yet
                // loaded are passed over in turn. Each one still uses up one unit of budget. With
                // 100 records all present and a budget of 64, the first call verifies records 0–63
                // and the second verifies 64–99.
                int index = cursor;
                cursor = (cursor + 1) % verified.length;
                if (verified[index]) {
                    continue;
                }
                Record record = policy.records[index];
                if (cache.overlayOutdated(record.index)) {
                    return reject("OVERLAY index=" + record.index);
                }
                byte[] bytes = cache.load(record.index, record.group, record.file);
                // Bytes that are not loaded yet are skipped without failing, and the record is
                // tried again on a later pass.
                if (bytes == null) {
                    continue;
                }
                // The length and the digest must both match. The digest comparison uses
                // MessageDigest.isEqual.
                if (bytes.length != record.length
                        || !MessageDigest.isEqual(record.digest, sha(bytes))) {
                    return reject("PAYLOAD index=" + record.index
                            + " group=" + record.group
                            + " file=" + record.file
                            + " actualLength=" + bytes.length
                            + " expectedLength=" + record.length);
                }
                verified[index] = true;
                remaining--;
            }
            // Support is checked again at the end, so a backend that dropped support during the
            // call does not admit.
            admitted = remaining == 0
                    && backend.supports(policy.proposal, policy.opcodes.clone());
            diagnostic = admitted ? "VERIFIED" : "VERIFYING remaining=" + remaining;
            return admitted;
        } catch (RuntimeException | LinkageError ignored) {
            return reject("UNAVAILABLE " + ignored.getClass().getSimpleName());
        }
    }

    private boolean reject(String reason) {
        diagnostic = reason;
        failed = true;
        admitted = false;
        return false;
    }

    /**
     * Orders records by index, then group, then file; the Policy constructor uses this order.
     */
    private static int compare(Record left, Record right) {
        int value = Integer.compare(left.index, right.index);
        if (value == 0) {
            value = Integer.compare(left.group, right.group);
        }
        return value == 0 ? Integer.compare(left.file, right.file) : value;
    }

    /**
     * SHA-256 is a required algorithm on Java platforms, so the AssertionError branch is not
     * expected to run.
     */
    public static byte[] sha(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException error) {
            throw new AssertionError(error);
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, so 32 bytes give the 64 characters the Policy
     * constructor requires.
     */
    private static String hex(byte[] bytes) {
        StringBuilder value = new StringBuilder(bytes.length * 2);
        for (byte item : bytes) {
            value.append(String.format(
                    Locale.ROOT,
                    "%02x",
                    item & 0xff));
        }
        return value.toString();
    }

    public long waitBackendCount() {
        return waitBackendCount;
    }
}
