/*
 * Steps through an ArchiveCache by index. hasNext compares a counter with a bound taken from the
 * archive. next advances the counter, then returns the cached entry for that index or, on a miss,
 * loads and decodes it. remove always throws UnsupportedOperationException. The static helpers
 * work on other types: one scales and shifts a Position's y, one moves a text editor's caret, and
 * one returns an editor's history.
 */
package unnamed;

import java.util.Iterator;

class EntryIterator implements Iterator {
	int position;
	final ArchiveCache archive;

	public static int getCount(Position reader){
		// The right shift by 7 divides by 128, rounding toward negative infinity for negative
		// values.
		return reader.y * -1276273555 >>7;
	}

	EntryIterator(ArchiveCache archive) {
		this.archive = archive;
	}

	/**
	 * hasPending and hasNextChecked repeat hasNext without the exception wrapping.
	 */
	public boolean hasPending() {
		return this.position * 261099391 < this.archive.getRawIdD((byte) -88);
	}

	public boolean hasNextChecked() {
		return this.position * 261099391 < this.archive.getRawIdD((byte) -50);
	}

	@Override
	public boolean hasNext() {
		try {
			return this.position * 261099391 < this.archive.getRawIdD((byte) -8);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vw.hasNext()");
		}
	}

	public Object nextItem() {
		this.position -= 476073857;
		int index = this.position * 261099391 - 1;
		// Because of the cast, an object of another type in the cache throws ClassCastException.
		// loadAndDecode runs only when the cache has nothing for the index.
		FixedPointEffect cached = (FixedPointEffect) ObjectCache.findStatic(this.archive.cache, index);
		return cached != null ? cached : this.archive.loadAndDecode(index, -1143491372);
	}

	@Override
	public Object next() {
		try {
			this.position -= 476073857;
			int index = this.position * 261099391 - 1;
			FixedPointEffect cached = (FixedPointEffect) ObjectCache.findStatic(this.archive.cache, index);
			return cached != null ? cached : this.archive.loadAndDecode(index, -1143491372);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vw.next()");
		}
	}

	public static void failUnsupported(EntryIterator entry){
		if(entry == null){
			entry.hasNext();
		}

		throw new UnsupportedOperationException();
	}

	public static void failUnsupportedAlt(EntryIterator entry){
		if(entry == null){
			entry.hasNext();
		}

		throw new UnsupportedOperationException();
	}

	@Override
	public void remove() {
		try {
			throw new UnsupportedOperationException();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vw.remove()");
		}
	}

	public static void adjustBounds(TextEditor editor, boolean enabled) {
		if(editor == null){
			editor.isEditable();
		}

		// With a selection and enabled false, the caret moves to the larger of anchor
		// and caret. Otherwise it moves forward one step, but only while it is before the end of
		// the text.
		if (editor.hasSelection((byte) 1) && !enabled) {
			editor.setLeftFlag(Math.max(editor.caretColumn * 254579846, editor.caretY * 1069850864), enabled, -920286337);
		} else {
			if (editor.caretY * 1225557103 < editor.text.sizeChecked(1746390272)) {
				editor.setLeftFlag(editor.caretY * -1683060305 + 1, enabled, -634488232);
			}

		}
	}

	public static TextBuffer getEntry(TextEditor editor){
		return editor.history;
	}
}
