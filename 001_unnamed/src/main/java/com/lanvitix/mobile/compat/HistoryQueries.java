/*
 * Finds a chat MessageNode for ids 5030 and 5031, then puts the timestamp that
 * OriginalChatTimestamps gives for that node into the top slot of a string stack. capture reads
 * its inputs from the top of an int stack and returns a MessageNode or null. finish takes that
 * result and writes the stamp only when kind is 1. Both methods do nothing while the admitted
 * supplier reports false. capture must also run on the client thread.
 */
package com.lanvitix.mobile.compat;

import com.lanvitix.mobile.chat.OriginalChatTimestamps;

import java.util.function.BooleanSupplier;

import net.runelite.api.ChatLineBuffer;
import net.runelite.api.Client;
import net.runelite.api.MessageNode;

public final class HistoryQueries {
    private final Client client;
    private final OriginalChatTimestamps stamps;
    private final BooleanSupplier admitted;

    public HistoryQueries(Client client, OriginalChatTimestamps stamps,
                          BooleanSupplier admitted) {
        if (client == null || stamps == null || admitted == null) {
            throw new IllegalArgumentException("Actual history providers required");
        }
        this.client = client;
        this.stamps = stamps;
        this.admitted = admitted;
    }

    public Object capture(int id, int[] ints, int index) {
        if ((id != 5030 && id != 5031) || !admitted.getAsBoolean()) {
            return null;
        }
        if (!client.isClientThread()) {
            throw new IllegalStateException("Actual history query requires client thread");
        }
        // Id 5030 reads a ring key and an offset, and 5031 reads only a message id. index counts
        // the used slots, so with index 2 the id 5030 case reads ints[0] as the ring and ints[1]
        // as the offset.
        int required = id == 5030 ? 2 : 1;
        if (ints == null || index < required || index > ints.length) {
            throw new IllegalStateException("Actual stock history input stack differs");
        }
        if (id == 5031) {
            return client.getMessages().get(ints[index - 1]);
        }
        int ring = ints[index - 2];
        int offset = ints[index - 1];
        ChatLineBuffer buffer = client.getChatLineMap().get(ring);
        // A missing ring or an out-of-range offset gives null rather than an error, and finish
        // returns early on a null result.
        if (buffer == null || offset < 0 || offset >= buffer.getLength()) {
            return null;
        }
        MessageNode[] lines = buffer.getLines();
        // The buffer's reported length must fit inside its line array; if it does not, this throws
        // rather than indexing past the array.
        if (lines == null || offset >= lines.length) {
            throw new IllegalStateException("Actual chat buffer length differs from its lines");
        }
        return lines[offset];
    }

    public void finish(int kind, int id, Object result, Object[] strings, int index) {
        if (kind != 1 || (id != 5030 && id != 5031)
                || !admitted.getAsBoolean() || result == null) {
            return;
        }
        if (!(result instanceof MessageNode)) {
            throw new IllegalStateException("Actual message identity required");
        }
        if (strings == null || index < 1 || index > strings.length
                || !(strings[index - 1] instanceof String)) {
            throw new IllegalStateException("Actual stock history extra-string output differs");
        }
        // Overwrites the caller's array in place: with index 3, strings[2] is replaced by the
        // timestamp.
        strings[index - 1] = stamps.timestamp((MessageNode) result);
    }
}
