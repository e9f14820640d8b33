/*
 * Caches formatted chat timestamps per message node and returns the one the current mode selects.
 * capture formats a node's epoch seconds once, as a UTC string and as a string in the default zone
 * at that moment. timestamp captures first and then picks one of the two strings. Keys are held
 * weakly, and reset drops every entry.
 */
package com.lanvitix.mobile.chat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import net.runelite.api.MessageNode;

public final class OriginalChatTimestamps
{
    private final NativeChatTimestampMode mode;
    private final Map<MessageNode, Stamp> stamps = new WeakHashMap<>();

    public OriginalChatTimestamps(final NativeChatTimestampMode mode)
    {
        if (mode == null) throw new IllegalArgumentException("Actual timestamp mode required");
        this.mode = mode;
    }

    private static String format(final int epochSeconds, final TimeZone timezone)
    {
        // Formats epoch seconds as "[HH:mm]" in the given zone.
        final SimpleDateFormat format = new SimpleDateFormat("'['HH:mm']'", Locale.ROOT);
        format.setTimeZone(timezone);
        // Multiplying by 1000L keeps the product a long; 2000000000 * 1000 would overflow int.
        // Epoch 3600 in UTC gives "[01:00]".
        return format.format(new Date(epochSeconds * 1000L));
    }

    public void capture(final MessageNode node)
    {
        if (node == null) return;
        final int epoch = node.getTimestamp();
        final Stamp current = stamps.get(node);
        // The stamp is rebuilt only when the node's timestamp changes, so the zone captured first
        // stays in place until then.
        if (current != null && current.epoch == epoch) return;
        stamps.put(node, new Stamp(epoch, TimeZone.getDefault()));
    }

    public String timestamp(final MessageNode node)
    {
        // mode.get runs before the null check, so an unbound mode throws even for a null node.
        final int selected = mode.get();
        if (selected == 0) return "";
        if (node == null) return "";

        // Mode 1 shows UTC server time; any other enabled mode shows local time.
        capture(node);
        // capture has just stored an entry for this non-null node, so stamp is not null.
        final Stamp stamp = stamps.get(node);
        return selected == 1 ? stamp.server : stamp.local;
    }

    public void reset()
    {
        // After clearing, the next timestamp call recaptures using the current default zone.
        stamps.clear();
    }

    private static final class Stamp
    {
        final int epoch;
        final String server;
        final String local;

        Stamp(final int epoch, final TimeZone timezone)
        {
            this.epoch = epoch;
            this.server = format(epoch, TimeZone.getTimeZone("UTC"));
            this.local = format(epoch, timezone);
        }
    }
}
