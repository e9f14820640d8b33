/**
 * Keeps two shared instances, OFF built from 0 and ON from 1, and provides applyToggle, which sets
 * an editor's active flag only while the editor is enabled, collapses its selection to the caret
 * on deactivation, and reports whether anything changed.
 */
public class FlagState {
	public static final int MAX_COUNT = 20;
	public static final FlagState OFF;
	static final FlagState ON;
	final int value;

	FlagState(int value) {
		this.value = value * 1105823573;
	}

	public static boolean applyToggle(TextEditor textEditor, boolean active) {
		if (textEditor == null) {
			textEditor.getRowCountAlt();
		}

		boolean changed = true;
		boolean newActive = active && textEditor.enabled;

		if (textEditor.active == newActive) {
			changed = false;
		}

		textEditor.active = newActive;
		if (!textEditor.active) {
			textEditor.setSelection(textEditor.caretIndex * 1436928611, textEditor.caretIndex * 1436928611, 108139308);
		}

		return changed;
	}

	static {
		OFF = new FlagState(0);
		ON = new FlagState(1);
	}
}
