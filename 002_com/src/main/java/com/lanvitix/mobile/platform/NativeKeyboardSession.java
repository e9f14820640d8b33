/*
 * Tracks the text of one keyboard request. On each replace it cleans and trims the new full
 * snapshot, compares it with the previous text and sends only the difference to the Sink as
 * backspaces followed by inserted text. claimEditor hands out increasing tokens, and ownsEditor
 * accepts only the newest one while the session is active. After end, replace throws and enter
 * does nothing.
 */
package com.lanvitix.mobile.platform;

/** A native keyboard request that turns each full text snapshot into
 *  backspaces and inserted text for its sink. */
public final class NativeKeyboardSession {
    public interface Sink {
        void text(String insertedText);
        void backspace(int scalarCount);
        void enter();
    }

    public final int limit;
    public final boolean numeric;
    private final Sink sink;
    private String value;
    private boolean active = true;
    private long editorGeneration;

    public NativeKeyboardSession(String initialValue, int limit,
            boolean numericOnly, Sink sink) {
        if (initialValue == null || sink == null) {
            throw new NullPointerException();
        }
        if (limit < 0) {
            throw new IllegalArgumentException("Negative keyboard limit");
        }
        value = initialValue;
        this.limit = limit;
        numeric = numericOnly;
        this.sink = sink;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized String value() {
        return value;
    }

    /** Starts a new editor generation and returns it. */
    public synchronized long claimEditor() {
        // Each claim supersedes all earlier tokens, so ownsEditor is false for any token but the
        // newest.
        return ++editorGeneration;
    }

    public synchronized boolean ownsEditor(long token) {
        return active && editorGeneration == token;
    }

    /** Removes control characters and U+FFFF; every other character passes. */
    public static String keyText(CharSequence input) {
        if (input == null) {
            return "";
        }
        String text = input.toString();
        StringBuilder clean = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 32 || c == 0xffff) {
                if (clean == null) {
                    clean = new StringBuilder(text.substring(0, i));
                }
            } else if (clean != null) {
                clean.append(c);
            }
        }
        return clean == null ? text : clean.toString();
    }

    public synchronized String replace(String rawText) {
        if (!active) {
            throw new IllegalStateException("Keyboard session ended");
        }
        if (rawText == null) {
            throw new NullPointerException("text");
        }
        String text = keyText(rawText);
        // limit counts UTF-16 chars, and a lone high surrogate at the cut is dropped as well:
        // limit 3 on "ab" plus one emoji (4 chars) keeps "ab".
        if (text.length() > limit) {
            int end = limit;
            if (end > 0 && Character.isHighSurrogate(text.charAt(end - 1))) {
                end--;
            }
            text = text.substring(0, end);
        }

        int common = 0;
        while (common < value.length() && common < text.length()
                && value.charAt(common) == text.charAt(common)) {
            common++;
        }
        // Never split a surrogate pair at the end of the common prefix.
        if (common > 0 && common < value.length()
                && Character.isLowSurrogate(value.charAt(common))) {
            // Here the high surrogate matched but the low one differs, so stepping back makes the
            // whole code point be deleted and reinserted.
            common--;
        }

        // Backspaces count code points, not chars: old "ab" plus an emoji against new "ab" gives
        // common 2 and one backspace for the two-char emoji.
        int delete = value.codePointCount(common, value.length());
        if (delete > 0) {
            sink.backspace(delete);
        }
        if (common < text.length()) {
            sink.text(text.substring(common));
        }
        // The cleaned, trimmed text becomes the base for the next diff and is returned so the
        // caller can see what was kept.
        value = text;
        return text;
    }

    public synchronized void enter() {
        if (active) {
            sink.enter();
        }
    }

    public synchronized void end() {
        active = false;
        value = "";
    }
}
