/*
 * Defines three fixed Priority constants whose index and code are stored encoded, and answers the
 * Measurable width, height and scale queries by decoding code. The class also carries unrelated
 * static helpers: loading floor definitions through a cache, cutting a range out of a packed
 * array, reaching a component's input stream, and cutting selected editor text to a clipboard.
 */
import java.io.IOException;
import java.io.InputStream;

import jvva.awt.datatransfer.Clipboard;

public class Priority implements Measurable {
	public static final int MAX_LEVEL = 99;
	static ByteReaderAdapter sharedStore;
	public static final Priority ZERO = new Priority(0, 0);
	public static final Priority ONE = new Priority(1, 1);
	public static final Priority TWO = new Priority(2, 2);
	final int index;
	final int code;

	Priority(int indexArg, int codeArg) {
		index = indexArg * -781395433;
		code = codeArg * -1957716805;
	}

	/**
	 * Builds a new array on each call, so callers can modify it without touching the constants.
	 */
	public static Priority[] values() {
		return new Priority[] { ZERO, ONE, TWO };
	}

	/**
	 * Checks the cache first, and a hit returns the shared instance. A miss reads the bytes for id
	 * from the floor archive, parses them when present, finalizes colours and caches the result,
	 * so an id with no data still yields a cached default record.
	 */
	public static FloorDefinition loadRecord(int id, int check) {
		try {
			LruCache cache = FloorDefinition.cache;
			long key = (long) id;
			FloorDefinition cached = (FloorDefinition) LruCache.lookup(cache, key);
			if (cached != null) {
				// check must be below 1179002257, else a hit or a parse throws.
				if (check >= 1179002257) {
					throw new IllegalStateException();
				}
				return cached;
			}
			byte[] bytes = Archive2.readFile(FloorDefinition.archive, 4, id,
					-138984167);
			FloorDefinition created = new FloorDefinition();
			if (bytes != null) {
				if (check >= 1179002257) {
					throw new IllegalStateException();
				}
				created.readProperties(new Buffer2(bytes), id, -2131371087);
			}
			created.finalizeColours(-2121417974);
			FloorDefinition.cache.put(created, key);
			return created;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oh.aj(" + ')');
		}
	}

	public static Priority[] valuesCopy() {
		return new Priority[] { ZERO, ONE, TWO };
	}

	public static Priority[] valuesAll() {
		return new Priority[] { ZERO, ONE, TWO };
	}

	/**
	 * Removes count elements starting at offset by shifting the tail down and shrinking the size.
	 * Example: size 10, offset 2 and count 3 give end 5, copy the 5 elements from index 5 to index
	 * 2, and set size 7.
	 */
	public static void moveRange(PackedArray array, int count, int offset,
			int token) {
		try {
			OpcodeTypes.runScript(array, (byte) -5);
			// A zero count changes nothing beyond the script run. A negative offset or count, an
			// offset at or past the size, or an end past the size all reach the RuntimeException
			// below.
			if (count == 0) {
				if (token != -1023999147) {
					throw new IllegalStateException();
				}
			} else {
				RuntimeException e;
				if (offset >= 0) {
					if (token != -1023999147) {
						throw new IllegalStateException();
					}
					if (offset < array.size * 935110769) {
						if (token != -1023999147) {
							e = new IllegalStateException();
							throw e;
						}
						if (count >= 0) {
							if (token != -1023999147) {
								e = new IllegalStateException();
								throw e;
							}
							int end = offset + count;
							if (end <= array.size * 935110769) {
								// When the range runs to the end there is no tail to copy, so only
								// the size shrinks.
								if (offset < array.size * 935110769 - count) {
									if (token != -1023999147) {
										throw new IllegalStateException();
									}
									ArrayShifter.copyRange(array, end, array, offset,
											array.size * 935110769 - end,
											112412003);
								}
								array.setSize(
										array.size * 935110769 - count,
										(byte) -56);
								return;
							}
							if (token != -1023999147) {
								e = new IllegalStateException();
								throw e;
							}
						}
					}
				}
				e = new RuntimeException();
				throw e;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oh.as(" + ')');
		}
	}

	public static InputStream getStream(ComponentRef component)
			throws IOException {
		return component.tlsClientProtocol.getInputStream();
	}

	/**
	 * Acts as a cut: when a selection is present it copies it to the clipboard and then deletes
	 * it; without one nothing happens.
	 */
	public static void copyToClipboard(TextEditor editor, Clipboard clipboard) {
		if (editor == null) {
			editor.getShadowDocumentB();
		}
		if (editor.hasSelection((byte) 1)) {
			TextEditor.copySelection(editor, clipboard, -952881560);
			editor.deleteSelection((byte) 114);
		}
	}

	/**
	 * Width and height both decode the same code field, so they are always equal.
	 */
	@Override
	public int getWidth() {
		return code * 1995982963;
	}

	@Override
	public int getHeight() {
		return code * 1995982963;
	}

	/**
	 * Ignores its argument and returns the decoded code, matching getWidth.
	 */
	@Override
	public int getScale(byte scale) {
		int value;
		try {
			value = this.code;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oh.aj(" + ')');
		}
		return value * 1995982963;
	}
}
