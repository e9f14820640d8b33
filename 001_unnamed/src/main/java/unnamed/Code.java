/*
 * Code is a Sized type with three shared instances, ZERO, ONE and TWO, each storing tag and value
 * as products with fixed multipliers and answering valueA, valueC and valueAByte from value.
 * Beside it sit static helpers that load and memoize Overlay objects from archive data, return the
 * input stream of a ComponentRef's tlsClientProtocol, move a TextEditor selection to a clipboard,
 * and delete a run of entries from a TypedArray.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import jvva.awt.datatransfer.Clipboard;

public class Code implements Sized {

	public static final int DEFAULT_CODE = 99;
	static ValueReader sharedState;
	public static final Code ZERO = new Code(0, 0);
	public static final Code ONE = new Code(1, 1);
	public static final Code TWO = new Code(2, 2);
	final int tag;
	final int value;
	
	/**
	 * Each call builds a new array, so a caller can change it without touching the shared
	 * constants.
	 */
	public static Code[] values() {
		return (new Code[] { ZERO, ONE, TWO });
	}
	
	public static Code[] copyValues() {
		return (new Code[] { ZERO, ONE, TWO });
	}
	
	public static Code[] allValues() {
		return (new Code[] { ZERO, ONE, TWO });
	}
	
	Code(int tag, int v) {
		this.tag = tag * -781395433;
		this.value = v * -1957716805;
	}

	@Override
	public int valueA() {
		return value * 1995982963;
	}

	@Override
	public int valueC() {
		return value * 1995982963;
	}

	@Override
	public int valueAByte(byte v) {
		try {
			return value * 1995982963;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oh.aj()");
		}
	}

	/**
	 * Checks Overlay.cache first. On a miss it reads file id from archive group 4, decodes it only
	 * when data exists, always runs postDecode, then caches the result, so a missing file still
	 * yields a cached empty Overlay. A guard of 1179002257 or more throws IllegalStateException on
	 * a cache hit or when a file is found.
	 */
	public static Overlay loadCached(int id, int guard) {
		try {
			long key = id;
			Overlay overlay = (Overlay) LruCache.get(Overlay.cache, key);
			if (overlay != null) {
				if (guard >= 1179002257) {
					throw new IllegalStateException();
				}
				return overlay;
			}
			byte[] data = Archive.getFile(Overlay.archive, 4, id, -138984167);
			overlay = new Overlay();
			if (data != null) {
				if (guard >= 1179002257) {
					throw new IllegalStateException();
				}
				overlay.decode(new PacketBuffer2(data), id, -2131371087);
			}
			overlay.postDecode(-2121417974);
			Overlay.cache.put(overlay, key);
			return overlay;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oh.aj()");
		}
	}

	public static InputStream openInputStream(ComponentRef o) throws IOException {
		return o.tlsClientProtocol.getInputStream();
	}

	public static void pasteFromClipboard(TextEditor o, Clipboard w) {
		if (o == null) {
			o.isEditable();
		}
		// With a selection, copySelectionChecked hands the text to the clipboard before
		// deleteSelection removes it; without a selection nothing changes.
		if (o.hasSelection((byte) 1)) {
			TextEditor.copySelectionChecked(o, w, -952881560);
			o.deleteSelection((byte) 114);
		}
	}

	// Removes count entries starting at srcOffset by shifting the tail down.
	public static void removeRange(TypedArray o, int count, int srcOffset, int guard) {
		try {
			TileTypes.dispatch(o, (byte) -5);
			// A count of 0 returns before any bounds check, so any offset is accepted.
			if (count == 0) {
				if (guard != -1023999147) {
					throw new IllegalStateException();
				}
				return;
			}
			if (srcOffset >= 0 && guard != -1023999147) {
				throw new IllegalStateException();
			}
			if (srcOffset < 0 || srcOffset >= o.size * 935110769 || count < 0 || srcOffset + count > o.size * 935110769) {
				throw new RuntimeException();
			}
			// Example: size 10, srcOffset 2, count 3 copies elements 5..9 down to 2..6 and sets
			// the size to 7. When the range ends at the tail, nothing is copied.
			if (srcOffset < o.size * 935110769 - count) {
				ArrayOps.copyElements(o, srcOffset + count, o, srcOffset, o.size * 935110769 - (srcOffset + count));
			}
			o.updateSize(o.size * 935110769 - count, (byte) -56);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oh.as()");
		}
	}
}
