/*
 * Defines two toggle constants whose ids are stored scaled, plus a helper that sets a text
 * editor's focus and reports whether the focus changed.
 */
package unnamed;

public class ToggleState {
    public static final int MAX_COUNT = 20;
    public static final ToggleState DISABLED = new ToggleState(0);
    static final ToggleState ENABLED = new ToggleState(1);
    final int value;

    ToggleState(int id) {
        this.value = id * 1105823573;
    }

    public static boolean applyToggle(TextEditor editor, boolean focus) {
        if(editor == null) {
            editor.getLineCountB();
        }

        boolean changed = true;
        // Focus is granted only to an editable editor, so focus true on a read-only editor still
        // leaves focused false. Losing focus calls setCursor with caretY times its constant as
        // both positions.
        boolean newFocused = focus && editor.editable;
        if(editor.focused == newFocused) {
            changed = false;
        }

        editor.focused = newFocused;
        if(!editor.focused) {
            editor.setCursor(editor.caretY * 1436928611, editor.caretY * 1436928611, 108139308);
        }

        return changed;
    }
}
