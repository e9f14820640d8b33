/*
 * Connects an Android input method to a keyboard session by editing a local Editable copy of the
 * session's text. After each successful edit, reconcile sends the whole text to session.replace
 * and rewrites the editor if the returned text differs. Every entry point first passes the
 * generation from claimEditor to session.ownsEditor, so edits stop once that check fails. Key
 * events become commits, deletions, caret moves or session.enter, and single-key deletes go
 * through the code-point deletion path.
 */
package com.lanvitix.mobile.platform;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public final class OriginalMobileKeyboardConnection extends BaseInputConnection {
    private final NativeKeyboardSession session;
    /**
     * Token returned by claimEditor at construction; each editing path passes it to ownsEditor
     * before touching the editor.
     */
    private final long generation;
    private final Editable editor;

    public OriginalMobileKeyboardConnection(View targetView, NativeKeyboardSession session) {
        // Passing true makes BaseInputConnection act as a full editor, so its default edit methods
        // work on the Editable returned by getEditable.
        super(targetView, true);
        this.session = session;
        this.generation = session.claimEditor();
        editor = new SpannableStringBuilder(session.value());
        // The filter is added after the text is copied in, so an initial value longer than
        // session.limit is kept; only later inserts and replaces are cut to limit chars.
        editor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(session.limit) });
        Selection.setSelection(editor, editor.length());
    }

    @Override public Editable getEditable() { return editor; }

    // Pushes the edited text to the session and adopts the session's canonical form if it differs.
    private boolean reconcile(boolean normalResult) {
        if (!session.ownsEditor(generation)) return normalResult;
        String canonical = session.replace(editor.toString());
        if (!canonical.contentEquals(editor)) {
            // The old caret is clamped into the new text, for example caret 4 in "abcd" with
            // canonical "ab" becomes 2; a missing selection (-1) becomes 0.
            int selection = Math.max(0, Math.min(canonical.length(), Selection.getSelectionEnd(editor)));
            // This replace also passes through the length filter, and the caret is set again
            // afterwards because replacing the whole text does not keep it.
            editor.replace(0, editor.length(), canonical);
            Selection.setSelection(editor, selection);
        }
        return normalResult;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // If ownership has lapsed, the && skips super entirely, so the editor is left untouched
        // and false is returned.
        return session.ownsEditor(generation) && reconcile(super.commitText(text, newCursorPosition));
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        return session.ownsEditor(generation) && reconcile(super.setComposingText(text, newCursorPosition));
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        if (beforeLength < 0 || afterLength < 0 || !session.ownsEditor(generation)) return false;
        return reconcile(super.deleteSurroundingText(beforeLength, afterLength));
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        if (beforeLength < 0 || afterLength < 0 || !session.ownsEditor(generation)) return false;
        // A missing selection reports -1, which is clamped to 0; the end is forced to be at least
        // the start.
        int selectionStart = Math.max(0, Selection.getSelectionStart(editor));
        int selectionEnd = Math.max(selectionStart, Selection.getSelectionEnd(editor));
        int maxBefore = Character.codePointCount(editor, 0, selectionStart);
        // Counts are capped at the code points available, so offsetByCodePoints never steps
        // outside the text.
        int startChars = Math.min(beforeLength, maxBefore);
        int startOffset = Character.offsetByCodePoints(editor, selectionStart, -startChars);
        int maxAfter = Character.codePointCount(editor, selectionEnd, editor.length());
        int endChars = Math.min(afterLength, maxAfter);
        int endOffset = Character.offsetByCodePoints(editor, selectionEnd, endChars);
        // Example: in "a😀b" (four chars) with the caret at 3, a request of (1, 0) gives
        // startOffset 1, so two chars (the surrogate pair) are deleted.
        return deleteSurroundingText(selectionStart - startOffset, endOffset - selectionEnd);
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        if (!session.ownsEditor(generation)) return false;
        // Every action code is treated the same and runs session.enter.
        session.enter();
        return true;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (event == null || !session.ownsEditor(generation)) return false;
        // Key-up is consumed with no effect because all work happens on ACTION_DOWN or
        // ACTION_MULTIPLE.
        if (event.getAction() == KeyEvent.ACTION_UP) return true;
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getCharacters() != null)
            return commitText(event.getCharacters(), 1);
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER: session.enter(); return true;
            case KeyEvent.KEYCODE_DEL: return deleteKey(false);
            case KeyEvent.KEYCODE_FORWARD_DEL: return deleteKey(true);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Collapses any selection, placing the caret one char left of its start and
                // stopping at 0.
                Selection.setSelection(editor, Math.max(0, Selection.getSelectionStart(editor) - 1)); return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Selection.setSelection(editor, Math.min(editor.length(), Selection.getSelectionEnd(editor) + 1)); return true;
            default:
                int codePoint = event.getUnicodeChar();
                // Keys with no character report 0, and combining-accent values are negative, so
                // both are left unhandled.
                if (codePoint < 0x20) return false;
                // toChars produces a surrogate pair for supplementary code points.
                return commitText(new String(Character.toChars(codePoint)), 1);
        }
    }

    /**
     * A selection is removed directly and then reconciled; with a bare caret, one code point is
     * deleted backward, or forward when forward is true.
     */
    private boolean deleteKey(boolean forward) {
        int selectionStart = Selection.getSelectionStart(editor);
        int selectionEnd = Selection.getSelectionEnd(editor);
        if (selectionStart != selectionEnd) {
            // Start and end are ordered because a selection made backwards has its start after its
            // end.
            int start = Math.max(0, Math.min(selectionStart, selectionEnd));
            int end = Math.max(start, Math.max(selectionStart, selectionEnd));
            editor.delete(start, end);
            Selection.setSelection(editor, start);
            return reconcile(true);
        }
        return forward
            ? deleteSurroundingTextInCodePoints(0, 1)
            : deleteSurroundingTextInCodePoints(1, 0);
    }
}
