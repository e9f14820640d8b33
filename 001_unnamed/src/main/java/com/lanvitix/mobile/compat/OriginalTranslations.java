/*
 * Rewrites script text before display: when an instance is bound as the static current one and has
 * been configured, prepare replaces each @key@ with its table entry and turns <at> tags and
 * unpaired '@' into the marker char. fontCharAt maps that marker back to a visible '@', and
 * appendFontChar writes '@' out as <at> so the text can be prepared again. set, clear, bind and
 * any non-trivial expansion must run on the thread the supplied predicate accepts, while reset and
 * unbind skip that check. The table and flag are guarded by the instance lock, and current is a
 * volatile static read without it.
 */
package com.lanvitix.mobile.compat;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class OriginalTranslations
{
    /**
     * MAX_TEXT caps the expanded length at 1,048,576 chars and MAX_EXPANSIONS caps key
     * substitutions per call, so translations that refer to each other fail instead of growing
     * without end.
     */
    private static final int MAX_TEXT = 1024 * 1024, MAX_EXPANSIONS = 4096;
    // Stands in for a literal '@' so it is not read as a translation key delimiter.
    private static final char LITERAL_AT = '\uE000';
    private static volatile OriginalTranslations current;

    private final Map<String, String> entries = new HashMap<>();
    private final BooleanSupplier clientThread;
    private boolean enabled;

    public OriginalTranslations(BooleanSupplier clientThread)
    {
        if (clientThread == null)
            throw new NullPointerException("Actual client thread predicate required");
        this.clientThread = clientThread;
    }

    private void thread()
    {
        if (!clientThread.getAsBoolean())
            throw new IllegalStateException("Actual client thread required for original translations");
    }

    public void bind()
    {
        thread();
        current = this;
    }

    public synchronized void set(String key, String value)
    {
        thread();
        if (key == null || value == null) throw new NullPointerException("Native translation strings required");
        // Rejecting the marker here means no table key or value can carry it into expanded text.
        if (key.indexOf(LITERAL_AT) >= 0 || value.indexOf(LITERAL_AT) >= 0)
            throw new UnsupportedOperationException("Internal literal marker is outside native CP1252 script strings");
        entries.put(key, value);
        enabled = true;
    }

    public synchronized void clear()
    {
        thread();
        entries.clear();
        // Unlike reset, clear keeps expansion on, so every @key@ then expands to the empty string.
        enabled = true;
    }

    public synchronized void reset()
    {
        // No thread check here, so unbind can run from any thread.
        entries.clear();
        enabled = false;
    }

    public synchronized boolean configured()
    {
        return enabled;
    }

    public synchronized void unbind()
    {
        reset();
        if (current == this) current = null;
    }

    public static void unbindCurrent()
    {
        OriginalTranslations value = current;
        if (value != null) value.unbind();
    }

    public static String prepare(String text)
    {
        OriginalTranslations value = current;
        return value == null ? text : value.expand(text);
    }

    public static char fontCharAt(String text, int index)
    {
        char value = text.charAt(index);
        return value == LITERAL_AT && active() ? '@' : value;
    }

    public static StringBuilder appendFontChar(StringBuilder builder, char value)
    {
        if (value == '@' && active()) return builder.append("<at>");
        return builder.append(value);
    }

    private static boolean active()
    {
        OriginalTranslations value = current;
        return value != null && value.configured();
    }

    // Turns <at> tags and lone '@' into the literal marker and replaces @key@ with its translation.
    private synchronized String expand(String text)
    {
        // Disabled instances and null or empty text return unchanged before the thread check runs.
        if (!enabled || text == null || text.length() == 0) return text;
        thread();
        int at = 0, expansions = 0;
        while (at < text.length())
        {
            char value = text.charAt(at);
            if (value == '<')
            {
                int end = text.indexOf('>', at + 1);
                // An unclosed '<' stops scanning and returns the text with the substitutions made
                // so far, and other tags are skipped whole, so an '@' inside them is never
                // expanded.
                if (end < 0) return text;
                if (end == at + 3 && text.charAt(at + 1) == 'a' && text.charAt(at + 2) == 't')
                {
                    text = text.substring(0, at) + LITERAL_AT + text.substring(end + 1);
                    continue;
                }
                at = end + 1;
                continue;
            }
            if (value != '@')
            {
                ++at;
                continue;
            }
            int end = text.indexOf('@', at + 1);
            // A missing closing '@' or an empty key makes this '@' literal: "a@@" becomes a,
            // marker, marker, because the second '@' finds no partner either.
            if (end <= at + 1)
            {
                text = text.substring(0, at) + LITERAL_AT + text.substring(at + 1);
                ++at;
                continue;
            }
            if (++expansions > MAX_EXPANSIONS) throw new UnsupportedOperationException("Cyclic or unbounded original translation expansion");
            String replacement = entries.get(text.substring(at + 1, end));
            // Unknown keys expand to nothing, so "a@x@b" becomes "ab".
            if (replacement == null) replacement = "";
            // The new length is the old length minus the end-at+1 chars of @key@ plus the
            // replacement, computed in long so the sum cannot overflow int.
            if ((long) text.length() - ((long) end - at + 1L) + replacement.length() > MAX_TEXT)
                throw new UnsupportedOperationException("Unbounded original translated text size");
            // at is not advanced, so the replacement is scanned again: if k maps to "@k@", each
            // pass re-creates the key until the 4097th substitution throws.
            text = text.substring(0, at) + replacement + text.substring(end + 1);
        }
        return text;
    }
}
