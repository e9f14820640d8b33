/*
 * Keeps editable text as a list of Cell objects, each holding one character and the x and y where
 * it is drawn. It lays those cells out in lines using a style's per-character widths and ascent.
 * Every edit and setting change ends in relayout: inserts, deletes, and changes to style, wrap
 * width, row limit, tab size, alignment modes or flags. relayout asks span which cells to redo,
 * breaks lines at '\n', at the wrap width and, when tabSize is 1, at the last space, then places
 * each line by the horizontal mode and shifts the whole text by the vertical mode. Hit testing,
 * caret movement, line scans and size queries read the positions relayout wrote. The int settings
 * are stored multiplied by one constant and read back through another, so a setter re-lays out
 * only when the read value changes; extra int or byte arguments drive guard checks that throw
 * IllegalStateException on certain values, and callers here pass values that avoid them.
 */
package unnamed;

import java.util.ArrayList;

public class TextBuffer {
	/**
	 * Static lookup of one cell; an index outside 0 to size - 1 makes ArrayList.get throw, and
	 * that exception is rethrown through ErrorWrapper.wrap with a fixed tag string.
	 */
	public static Cell cellOf(TextBuffer textBuffer, int index, int alwaysZero) {
		if (textBuffer == null)
			textBuffer.cellAtChecked(index, index);
		try {
			return textBuffer.cells.get(index);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ap()");
		}
	}

	/**
	 * Instance form of cellOf, with the same lookup and the same wrapped failure for an
	 * out-of-range index.
	 */
	public Cell cellAtChecked(int index, int alwaysZero) {
		try {
			return cells.get(index);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ap()");
		}
	}

	/**
	 * Unwrapped lookup: an out-of-range index surfaces directly as the IndexOutOfBoundsException
	 * from ArrayList.get.
	 */
	public Cell getCell(int index) {
		return cells.get(index);
	}

	/**
	 * Same lookup as getCell.
	 */
	public Cell fetchCell(int index) {
		return cells.get(index);
	}

	/**
	 * Returns null instead of throwing when there are no cells, so a caller must check for null
	 * before reading x, y or ch.
	 */
	public static Cell lastCellOf(TextBuffer textBuffer) {
		if (textBuffer.cells.isEmpty())
			return null;
		return textBuffer.cells.get(textBuffer.cells.size() - 1);
	}

	/**
	 * On an empty buffer the result depends on alwaysZero: at 7 or below an IllegalStateException
	 * is raised and rethrown wrapped, above 7 null is returned.
	 */
	Cell lastCellChecked(byte alwaysZero) {
		try {
			if (cells.isEmpty()) {
				if (alwaysZero <= 7)
					throw new IllegalStateException();
				return null;
			} else
				return cells.get(cells.size() - 1);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.aj()");
		}
	}

	/**
	 * Same result as lastCellOf, for this buffer.
	 */
	Cell lastCell() {
		if (cells.isEmpty())
			return null;
		else
			return cells.get(cells.size() - 1);
	}

	/**
	 * Emptiness test that the text builders, setters, measuring methods and relayout call before
	 * they touch the last cell or the style.
	 */
	public static boolean isEmptyOf(TextBuffer textBuffer, int alwaysZero) {
		if (textBuffer == null)
			textBuffer.isEmptyChecked(alwaysZero);
		try {
			return textBuffer.cells.isEmpty();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.an()");
		}
	}

	public boolean isEmptyChecked(int alwaysZero) {
		try {
			return cells.isEmpty();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.an()");
		}
	}

	public boolean isEmpty() {
		return cells.isEmpty();
	}

	/**
	 * Maximum line width, in the units of the style's charWidths, held in scaled form and read
	 * through getWrapWidth; relayout compares each line's running width with it, and indexAt maps
	 * points beyond it past the text.
	 */
	int wrapWidth = -331175647;
	/**
	 * Row limit that insertText enforces, 0 meaning none, held in scaled form; a read value above
	 * 1 is also what turns wrapping on in isWrapping.
	 */
	int lineLimit = -145881459;

	/**
	 * Wrapping follows the row limit, not the wrap width: it is on only when the read lineLimit is
	 * greater than 1, so a buffer with no limit (0) or a one-row limit breaks lines only at '\n'.
	 */
	boolean isWrapping(int alwaysZero) {
		try {
			if (lineLimit * -3681349 > 1) {
				if (alwaysZero >= 1348581771)
					throw new IllegalStateException();
				return true;
			} else
				return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ai()");
		}
	}

	boolean hasMaxHeight() {
		return lineLimit * 363531912 > 1;
	}

	public int sizeChecked(int alwaysZero) {
		try {
			return cells.size();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.al()");
		}
	}

	/**
	 * Cell count; it is also the caret position after the last character and the largest index
	 * rangeOf accepts.
	 */
	public int size() {
		return cells.size();
	}

	public int count() {
		return cells.size();
	}

	public int cellCount() {
		return cells.size();
	}

	/**
	 * Concatenates each cell's character in order, sizing the builder to the cell count; line
	 * breaks come back as '\n' because they are stored as ordinary cells. An empty buffer returns
	 * an empty string without building.
	 */
	public static String textOf(TextBuffer textBuffer) {
		if (textBuffer == null)
			textBuffer.lastWidth();
		if (isEmptyOf(textBuffer, 1978185404))
			return "";
		StringBuilder stringBuilder = new StringBuilder(
				textBuffer.sizeChecked(1860316657));
		for (int index = 0; index < textBuffer
				.sizeChecked(1401913687); index++)
			stringBuilder.append(cellOf(textBuffer, index, 1157310996).ch);
		return stringBuilder.toString();
	}

	/**
	 * Builds the same string as textOf, but on an empty buffer the guard throws
	 * IllegalStateException, rethrown wrapped, unless alwaysZero is below -1237225724.
	 */
	public String textChecked(int alwaysZero) {
		try {
			if (isEmptyOf(this, 2075516528)) {
				if (alwaysZero >= -1237225724)
					throw new IllegalStateException();
				return "";
			}
			StringBuilder stringBuilder = new StringBuilder(
					this.sizeChecked(1502236586));
			for (int i = 0; i < this.sizeChecked(1563804299); i++)
				stringBuilder.append(cellOf(this, i, 1157310996).ch);
			return stringBuilder.toString();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ac()");
		}
	}

	/**
	 * Same string as textOf, for this buffer.
	 */
	public String text() {
		if (isEmptyOf(this, 1960848698))
			return "";
		StringBuilder stringBuilder = new StringBuilder(
				this.sizeChecked(1396635496));
		for (int i = 0; i < this.sizeChecked(1541759841); i++)
			stringBuilder.append(cellOf(this, i, 1157310996).ch);
		return stringBuilder.toString();
	}

	public static final int FLAG_NONE = 0;
	static final int FLAG_LINE = 1;

	/**
	 * Stores a new flags value and re-lays out the whole text, because a nonzero value changes the
	 * width cellWidth gives every character. Nothing happens when the read value is unchanged or
	 * when alwaysZero equals 251826107.
	 */
	public void setFlags(int flags, int alwaysZero) {
		try {
			if (this.flags * -711471679 != flags && alwaysZero != 251826107) {
				this.flags = flags * 229196353;
				rewrap(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.aa()");
		}
	}

	/**
	 * Masking switch read by cellWidth, cursor and getCursorOf; any nonzero read value makes every
	 * character measure as the same character.
	 */
	int flags = 0;
	boolean editable = true;

	/**
	 * Despite its parameter name, this writes the flags field exactly as setFlags does, with the
	 * same skip rules.
	 */
	public void setOffset(int leftOffset, int alwaysZero) {
		try {
			if (this.flags * -711471679 != leftOffset
					&& alwaysZero != 251826107) {
				this.flags = leftOffset * 229196353;
				rewrap(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.aa()");
		}
	}

	/**
	 * Unguarded form of setFlags.
	 */
	public void setFlagsSimple(int flags) {
		if (this.flags * -711471679 != flags) {
			this.flags = flags * 229196353;
			rewrap(-346087628);
		}
	}

	/**
	 * Unguarded form of setFlags.
	 */
	public void setFlagsAlt(int flags) {
		if (this.flags * -711471679 != flags) {
			this.flags = flags * 229196353;
			rewrap(-346087628);
		}
	}

	/**
	 * Switches the style that supplies charWidths and ascent. A new non-null style fills a zero
	 * line gap (leftOffset) with its ascent and re-lays out only if there are cells. Setting null
	 * just stores it, and relayout then does nothing until a style is set again. The guards throw
	 * when alwaysZero is -352820752 or lower.
	 */
	public static void setStyleOf(TextBuffer textBuffer, StringHasher style,
			int alwaysZero) {
		if (textBuffer == null)
			textBuffer.setStyleChecked(style, alwaysZero);
		try {
			if (style != textBuffer.style) {
				if (alwaysZero <= -352820752)
					throw new IllegalStateException();
				textBuffer.style = style;
				if (style != null) {
					if (alwaysZero <= -352820752)
						throw new IllegalStateException();
					if (textBuffer.leftOffset * 1744969267 == 0)
						textBuffer.leftOffset = style.ascent * -76149509;
					if (!isEmptyOf(textBuffer, 2078043583)) {
						if (alwaysZero <= -352820752)
							throw new IllegalStateException();
						textBuffer.rewrap(-346087628);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.am()");
		}
	}

	/**
	 * Instance form of setStyleOf with the same guard value.
	 */
	public void setStyleChecked(StringHasher style, int alwaysZero) {
		try {
			if (style != this.style) {
				if (alwaysZero <= -352820752)
					throw new IllegalStateException();
				this.style = style;
				if (style != null) {
					if (alwaysZero <= -352820752)
						throw new IllegalStateException();
					if (leftOffset * 1744969267 == 0)
						leftOffset = style.ascent * -76149509;
					if (!isEmptyOf(this, 2078043583)) {
						if (alwaysZero <= -352820752)
							throw new IllegalStateException();
						rewrap(-346087628);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.am()");
		}
	}

	/**
	 * Unguarded form of setStyleOf; an existing nonzero leftOffset is kept, so a gap set through
	 * setStart survives a style change.
	 */
	public void setStyle(StringHasher style) {
		if (style != this.style) {
			this.style = style;
			if (style != null) {
				if (leftOffset * 1744969267 == 0)
					leftOffset = style.ascent * -76149509;
				if (!isEmptyOf(this, 2010023492))
					rewrap(-346087628);
			}
		}
	}

	/**
	 * Same steps as setStyle.
	 */
	public void setStyleAlt(StringHasher style) {
		if (style != this.style) {
			this.style = style;
			if (style != null) {
				if (leftOffset * 1744969267 == 0)
					leftOffset = style.ascent * -76149509;
				if (!isEmptyOf(this, 2013124776))
					rewrap(-346087628);
			}
		}
	}

	/**
	 * The text itself, one Cell per character in reading order, including '\n' cells. relayout
	 * assigns y line by line in index order; lineStartOf, lineEndOf, textWidth and moveLines find
	 * a line by equal y values and expect y to grow along the list.
	 */
	ArrayList<Cell> cells = new ArrayList<>();

	/**
	 * Returns the read value of the flags field, the same value cursor() gives.
	 */
	public static int getCursorOf(TextBuffer textBuffer, int alwaysZero) {
		if (textBuffer == null)
			textBuffer.widthOfCell(alwaysZero);
		int value;
		try {
			value = textBuffer.flags;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bq()");
		}
		return value * -711471679;
	}

	public int cursor() {
		return flags * -711471679;
	}

	/**
	 * Offset for the alignment mode: 0 for mode 0, half the input for mode 1,
	 * the whole input for mode 2.
	 */
	public static int halfOf(TextBuffer textBuffer, int input, int alwaysZero) {
		if (textBuffer == null)
			return textBuffer.deleteWordBack(input, input);
		try {
			// alignment holds the horizontal mode. relayout passes the pending line width and
			// starts the line at minus the result, so mode 1 centres each line on x = 0 and mode 2
			// ends it at x = 0. Example: width 31 in mode 1 gives 15, so the line runs from -15 to
			// 16. Values other than 1 and 2 act like 0.
			int textSelected = textBuffer.alignment * 1153093675;
			if (textSelected != 1) {
				if (textSelected != 2) {
					return 0;
				}
				return input;
			}
			return input / 2;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bm()");
		}
	}

	/**
	 * Same offset rule as halfOf, for this buffer.
	 */
	public int halfPlain(int input) {
		int textSelected = alignment * 1153093675;
		if (textSelected != 1) {
			if (textSelected != 2) {
				return 0;
			}
			return input;
		}
		return input / 2;
	}

	/**
	 * Same rule as halfOf but keyed on wrapMode, the vertical mode. relayout passes the total text
	 * height and subtracts the result from every y, so mode 1 centres the text on y = 0 and mode 2
	 * puts its bottom at y = 0. Example: 3 lines with a gap of 12 give 36, and mode 1 returns 18.
	 */
	public int halfChecked(int input, byte alwaysZero) {
		try {
			int textSelected = wrapMode * -490292867;
			if (textSelected != 1) {
				if (textSelected != 2) {
					return 0;
				}
				return input;
			}
			return input / 2;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.be()");
		}
	}

	/**
	 * Same as halfChecked, without the exception wrapping.
	 */
	public int halfA(int input) {
		int textSelected = wrapMode * -490292867;
		if (textSelected != 1) {
			if (textSelected != 2) {
				return 0;
			}
			return input;
		}
		return input / 2;
	}

	/**
	 * Same as halfChecked, without the exception wrapping.
	 */
	public int halfB(int input) {
		int textSelected = wrapMode * -490292867;
		if (textSelected != 1) {
			if (textSelected != 2) {
				return 0;
			}
			return input;
		}
		return input / 2;
	}

	/**
	 * Same as halfChecked, without the exception wrapping.
	 */
	public int halfC(int input) {
		int textSelected = wrapMode * -490292867;
		if (textSelected != 1) {
			if (textSelected != 2) {
				return 0;
			}
			return input;
		}
		return input / 2;
	}

	public int halfD(int input) {
		int textSelected = wrapMode * -1357796788;
		if (textSelected != 1) {
			if (textSelected != 2) {
				return 0;
			}
			return input;
		}
		return input / 2;
	}

	public static final int FLAG_WORD = 1;
	static final int SPACE_CODE = 32; // ' '
	static final int ALIGN_NONE = 0;
	static final int ALIGN_RIGHT = 2;
	static final int CHAR_ZERO = 0;
	static int cameraYaw;
	/**
	 * Horizontal mode read by halfOf and span: 0 lines start at x 0, 1 lines are centred on x 0, 2
	 * lines end at x 0.
	 */
	int alignment = 0;
	/**
	 * Supplies charWidths, indexed by character code, and ascent; while it is null, relayout does
	 * nothing and indexAt and moveLines return 0.
	 */
	StringHasher style;
	/**
	 * Vertical mode read by halfChecked, span and relayout; despite the name it does not switch
	 * wrapping, which isWrapping takes from lineLimit.
	 */
	int wrapMode = 0;
	/**
	 * Line spacing: relayout advances y by it for each line, and indexAt treats a line as the band
	 * from its y to y plus this value. getVerticalGap reads it and setStart writes it.
	 */
	int leftOffset = 0;
	/**
	 * A read value of 1 turns on breaking at the last space when a line overflows, in relayout and
	 * in the delete methods; tab cells are three spaces wide whatever this holds.
	 */
	int tabSize = 0;

	/**
	 * Returns the range of cells whose layout has to be recomputed after a
	 * change between the two indices.
	 */
	DefinitionTable span(int input1, int input2, int alwaysZero) {
		try {
			int start = Math.min(input1, input2);
			int end = Math.max(input1, input2);
			int subtract = cells.size();
			// The two indices cover the whole text, so the full range is returned without any line
			// scans. Example: 10 cells with indices 10 and 0 give (0, 10).
			if (start == 0) {
				if (alwaysZero == -1089469808)
					throw new IllegalStateException();
				if (end == subtract) {
					if (alwaysZero == -1089469808)
						throw new IllegalStateException();
					return new DefinitionTable(0, subtract);
				}
			}
			// The change is widened to whole lines, because relayout takes its starting y from the
			// first cell of the range.
			int lineStart = lineStartOf(this, start, false, 1201326832);
			int lineEnd = lineEndOf(this, end, false, -1182384931);
			// The range depends on the vertical mode: mode 0 redoes from the start of the changed
			// line to the end of the text, mode 1 always redoes everything, and mode 2 redoes from
			// the start of the text to the end of the changed line.
			switch (wrapMode * -490292867) {
			case 0:
				if (alignment * 1153093675 == 0) {
					if (alwaysZero == -1089469808)
						throw new IllegalStateException();
					return new DefinitionTable(lineStart, subtract);
				}
				// With horizontal alignment on, the range starts at the line above the changed one
				// (lineStartOf with true).
				lineStart = lineStartOf(this, start, true, -27300963);
				return new DefinitionTable(lineStart, subtract);
			case 1:
				return new DefinitionTable(0, subtract);
			case 2:
				// In mode 2 with right alignment the range stops at the end of the changed line;
				// otherwise it runs to the end of the line after it.
				if (alignment * 1153093675 == 2) {
					if (alwaysZero == -1089469808)
						throw new IllegalStateException();
					return new DefinitionTable(0, lineEnd);
				}
				lineEnd = lineEndOf(this, end, true, -1182384931);
				return new DefinitionTable(0, lineEnd);
			}
			// Vertical mode values other than 0, 1 and 2 redo the whole text.
			return new DefinitionTable(0, subtract);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bt()");
		}
	}

	/**
	 * Unguarded copy of span.
	 */
	DefinitionTable spanA(int input1, int input2) {
		int start = Math.min(input1, input2);
		int end = Math.max(input1, input2);
		int subtract = cells.size();
		if (start == 0 && end == subtract)
			return new DefinitionTable(0, subtract);
		int lineStart = lineStartOf(this, start, false, -374660051);
		int lineEnd = lineEndOf(this, end, false, -1182384931);
		switch (wrapMode * -490292867) {
		case 0:
			if (alignment * 1153093675 == 0)
				return new DefinitionTable(lineStart, subtract);
			lineStart = lineStartOf(this, start, true, 44853903);
			return new DefinitionTable(lineStart, subtract);
		case 1:
			return new DefinitionTable(0, subtract);
		case 2:
			if (alignment * 1153093675 == 2)
				return new DefinitionTable(0, lineEnd);
			lineEnd = lineEndOf(this, end, true, -1182384931);
			return new DefinitionTable(0, lineEnd);
		}
		return new DefinitionTable(0, subtract);
	}

	/**
	 * Unguarded copy of span.
	 */
	DefinitionTable spanB(int input1, int input2) {
		int start = Math.min(input1, input2);
		int end = Math.max(input1, input2);
		int subtract = cells.size();
		if (start == 0 && end == subtract)
			return new DefinitionTable(0, subtract);
		int lineStart = lineStartOf(this, start, false, -1424252170);
		int lineEnd = lineEndOf(this, end, false, -1182384931);
		switch (wrapMode * -490292867) {
		case 0:
			if (alignment * 1153093675 == 0)
				return new DefinitionTable(lineStart, subtract);
			lineStart = lineStartOf(this, start, true, -1138292166);
			return new DefinitionTable(lineStart, subtract);
		case 1:
			return new DefinitionTable(0, subtract);
		case 2:
			if (alignment * 1153093675 == 2)
				return new DefinitionTable(0, lineEnd);
			lineEnd = lineEndOf(this, end, true, -1182384931);
			return new DefinitionTable(0, lineEnd);
		}
		return new DefinitionTable(0, subtract);
	}

	/**
	 * Index of the first cell on the line of the given cell, or on the line
	 * before it when alwaysFalse is set.
	 */
	public static int lineStartOf(TextBuffer textBuffer, int index,
			boolean alwaysFalse, int alwaysZero) {
		if (textBuffer == null)
			return textBuffer.lineStartChecked(index, alwaysFalse, index);
		try {
			// An index at or past the end, including the caret position equal to the cell count,
			// gives 0 rather than the start of the last line.
			if (index < textBuffer.cells.size()) {
				int y = textBuffer.cells.get(index).y * -861789389;
				// Walks back until the cell before index lies on a higher line (smaller y); index
				// is then the first cell of its line. With alwaysFalse set, the first boundary is
				// passed once and the walk goes on with that line's y. Example: y values 0, 0, 12,
				// 12, 24 and index 4 give 4; with alwaysFalse they give 2.
				for (; index > 0; index--) {
					if (alwaysZero >= 1469093862)
						throw new IllegalStateException();
					if (textBuffer.cells.get(index - 1).y * -861789389 < y) {
						if (alwaysZero >= 1469093862)
							throw new IllegalStateException();
						if (!alwaysFalse) {
							if (alwaysZero >= 1469093862)
								throw new IllegalStateException();
							return index;
						}
						y = textBuffer.cells.get(index - 1).y * -861789389;
						alwaysFalse = false;
					}
				}
			}
			// Reaching index 0 means the line is the first one.
			return 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bd()");
		}
	}

	/**
	 * Same walk as lineStartOf, without the guard checks.
	 */
	public static int lineStartSimple(TextBuffer textBuffer, int index,
			boolean alwaysFalse) {
		if (index < textBuffer.cells.size()) {
			int y = textBuffer.cells.get(index).y * -861789389;
			for (; index > 0; index--) {
				if (textBuffer.cells.get(index - 1).y * -861789389 < y) {
					if (!alwaysFalse) {
						return index;
					} else {
						y = textBuffer.cells.get(index - 1).y * -861789389;
						alwaysFalse = false;
						continue;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Instance form of lineStartOf, with the same guard value.
	 */
	int lineStartChecked(int index, boolean alwaysFalse, int alwaysZero) {
		try {
			if (index < this.cells.size()) {
				int y = this.cells.get(index).y * -861789389;
				for (; index > 0; index--) {
					if (alwaysZero >= 1469093862)
						throw new IllegalStateException();
					if (this.cells.get(index - 1).y * -861789389 < y) {
						if (alwaysZero >= 1469093862)
							throw new IllegalStateException();
						if (!alwaysFalse) {
							if (alwaysZero >= 1469093862)
								throw new IllegalStateException();
							return index;
						}
						y = this.cells.get(index - 1).y * -861789389;
						alwaysFalse = false;
					}
				}
			}
			return 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bd()");
		}
	}

	/**
	 * Index of the last cell on the line of the given cell, or on the line
	 * after it when alwaysFalse is set.
	 */
	public static int lineEndOf(TextBuffer textBuffer, int index,
			boolean alwaysFalse, int alwaysZero) {
		if (textBuffer == null)
			textBuffer.lineEndChecked(index, alwaysFalse, index);
		try {
			// An index at or past the end gives the cell count.
			if (index < textBuffer.cells.size()) {
				int y = textBuffer.cells.get(index).y * -861789389;
				int next;
				// Walks forward until the next cell lies on a lower line (larger y) and returns
				// the last cell of the current line; with alwaysFalse the first boundary is passed
				// once, giving the end of the following line. If the line runs to the last cell,
				// the cell count is returned instead of size - 1. Example: y values 0, 0, 12, 12,
				// 24 and index 0 give 1; with alwaysFalse they give 3.
				for (; index < textBuffer.cells.size() - 1; index = next) {
					// The guard throws unless alwaysZero is exactly -1182384931, the value span,
					// spanA and spanB pass.
					if (alwaysZero != -1182384931)
						throw new IllegalStateException();
					next = index + 1;
					if (textBuffer.cells.get(next).y * -861789389 > y) {
						if (!alwaysFalse) {
							if (alwaysZero != -1182384931)
								throw new IllegalStateException();
							return index;
						}
						y = textBuffer.cells.get(next).y * -861789389;
						alwaysFalse = false;
					}
				}
			}
			return textBuffer.cells.size();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bs()");
		}
	}

	/**
	 * Instance form of lineEndOf, with the same guard value.
	 */
	int lineEndChecked(int index, boolean alwaysFalse, int alwaysZero) {
		try {
			if (index < this.cells.size()) {
				int y = this.cells.get(index).y * -861789389;
				int next;
				for (; index < this.cells.size() - 1; index = next) {
					if (alwaysZero != -1182384931)
						throw new IllegalStateException();
					next = index + 1;
					if (this.cells.get(next).y * -861789389 > y) {
						if (!alwaysFalse) {
							if (alwaysZero != -1182384931)
								throw new IllegalStateException();
							return index;
						}
						y = this.cells.get(next).y * -861789389;
						alwaysFalse = false;
					}
				}
			}
			return this.cells.size();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bs()");
		}
	}

	/**
	 * Same walk as lineEndOf, without the guard checks.
	 */
	int lineEndA(int index, boolean alwaysFalse) {
		if (index < this.cells.size()) {
			int y = this.cells.get(index).y * -861789389;
			for (; index < this.cells.size() - 1; index++) {
				if (this.cells.get(index + 1).y * -861789389 > y) {
					if (!alwaysFalse) {
						return index;
					} else {
						y = this.cells.get(index + 1).y * -861789389;
						alwaysFalse = false;
						continue;
					}
				}
			}
		}
		return this.cells.size();
	}

	/**
	 * Same walk as lineEndOf, without the guard checks.
	 */
	int lineEndB(int index, boolean alwaysFalse) {
		if (index < this.cells.size()) {
			int y = this.cells.get(index).y * -861789389;
			for (; index < this.cells.size() - 1; index++) {
				if (this.cells.get(index + 1).y * -861789389 > y) {
					if (!alwaysFalse) {
						return index;
					} else {
						y = this.cells.get(index + 1).y * -861789389;
						alwaysFalse = false;
						continue;
					}
				}
			}
		}
		return this.cells.size();
	}

	/**
	 * Same walk as lineEndOf, without the guard checks.
	 */
	int lineEndC(int index, boolean alwaysFalse) {
		if (index < this.cells.size()) {
			int y = this.cells.get(index).y * -861789389;
			for (; index < this.cells.size() - 1; index++) {
				if (this.cells.get(index + 1).y * -861789389 > y) {
					if (!alwaysFalse) {
						return index;
					} else {
						y = this.cells.get(index + 1).y * -861789389;
						alwaysFalse = false;
						continue;
					}
				}
			}
		}
		return this.cells.size();
	}

	/**
	 * Same walk as lineEndOf, without the guard checks.
	 */
	int lineEndD(int index, boolean alwaysFalse) {
		if (index < this.cells.size()) {
			int y = this.cells.get(index).y * -861789389;
			for (; index < this.cells.size() - 1; index++) {
				if (this.cells.get(index + 1).y * -861789389 > y) {
					if (!alwaysFalse) {
						return index;
					} else {
						y = this.cells.get(index + 1).y * -861789389;
						alwaysFalse = false;
						continue;
					}
				}
			}
		}
		return this.cells.size();
	}

	/**
	 * Same walk as lineEndOf, without the guard checks.
	 */
	int lineEndE(int index, boolean alwaysFalse) {
		if (index < this.cells.size()) {
			int y = this.cells.get(index).y * -861789389;
			for (; index < this.cells.size() - 1; index++) {
				if (this.cells.get(index + 1).y * -861789389 > y) {
					if (!alwaysFalse) {
						return index;
					} else {
						y = this.cells.get(index + 1).y * -861789389;
						alwaysFalse = false;
						continue;
					}
				}
			}
		}
		return this.cells.size();
	}

	public static boolean updateSelectionOf(TextBuffer textBuffer, int input1,
			int input2, int alwaysZero) {
		if (textBuffer == null)
			textBuffer.updateSelection(input1, input1, input1);
		try {
			// If both modes are unchanged, it returns without any relayout; if either differs,
			// both are stored and the whole text is re-laid out. Every path that does not throw
			// returns true.
			if (input1 == textBuffer.alignment * 1153093675) {
				if (alwaysZero != 1299513190)
					throw new IllegalStateException();
				if (input2 == textBuffer.wrapMode * -490292867)
					return true;
				if (alwaysZero != 1299513190)
					throw new IllegalStateException();
			}
			textBuffer.alignment = input1 * 1834970755;
			textBuffer.wrapMode = input2 * -1779546155;
			textBuffer.rewrap(-346087628);
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ah()");
		}
	}

	/**
	 * Instance form of updateSelectionOf; its guards throw unless alwaysZero is 1299513190.
	 */
	public boolean updateSelection(int input1, int input2, int alwaysZero) {
		try {
			if (input1 == alignment * 1153093675) {
				if (alwaysZero != 1299513190)
					throw new IllegalStateException();
				if (input2 == wrapMode * -490292867)
					return true;
				if (alwaysZero != 1299513190)
					throw new IllegalStateException();
			}
			alignment = input1 * 1834970755;
			wrapMode = input2 * -1779546155;
			rewrap(-346087628);
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ah()");
		}
	}

	/**
	 * Sets the horizontal (alignment) and vertical (wrapMode) modes together and rewraps when
	 * either differs; the result is always true.
	 */
	public boolean setSelection(int input1, int input2) {
		if (input1 != alignment * 1153093675
				|| input2 != wrapMode * -490292867) {
			alignment = input1 * 1834970755;
			wrapMode = input2 * -1779546155;
			rewrap(-346087628);
		}
		return true;
	}

	/**
	 * Same as setSelection.
	 */
	public boolean setSelectionAlt(int input1, int input2) {
		if (input1 != alignment * 1153093675
				|| input2 != wrapMode * -490292867) {
			alignment = input1 * 1834970755;
			wrapMode = input2 * -1779546155;
			rewrap(-346087628);
		}
		return true;
	}

	public static void setStartOf(TextBuffer textBuffer, int input,
			int alwaysZero) {
		if (textBuffer == null)
			textBuffer.setStart(input, input);
		try {
			// Changes leftOffset, the line spacing, and rewraps only when the value differs; the
			// guard throws when alwaysZero is 1820597016 or more.
			if (input != textBuffer.leftOffset * 1744969267) {
				if (alwaysZero >= 1820597016)
					throw new IllegalStateException();
				textBuffer.leftOffset = input * -76149509;
				textBuffer.rewrap(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ag()");
		}
	}

	/**
	 * Instance form of setStartOf, with the same guard value.
	 */
	public void setStart(int input, int alwaysZero) {
		try {
			if (input != leftOffset * 1744969267) {
				if (alwaysZero >= 1820597016)
					throw new IllegalStateException();
				leftOffset = input * -76149509;
				rewrap(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ag()");
		}
	}

	/**
	 * Unguarded form of setStart.
	 */
	public void setStartValue(int input) {
		if (input != leftOffset * 1744969267) {
			leftOffset = input * -76149509;
			rewrap(-346087628);
		}
	}

	/**
	 * Unguarded form of setStart.
	 */
	public void setStartWide(int input) {
		if (input != leftOffset * 1744969267) {
			leftOffset = input * -76149509;
			rewrap(-346087628);
		}
	}

	/**
	 * Unguarded form of setStart.
	 */
	public void setStartPlain(int input) {
		if (input != leftOffset * 1744969267) {
			leftOffset = input * -76149509;
			rewrap(-346087628);
		}
	}

	public TextRange rangeOf(int input1, int input2, int alwaysZero) {
		try {
			// Equal indices, or either index past the cell count, give an empty range at 0;
			// otherwise the pair is ordered with the smaller index first. Example: with 5 cells,
			// (4, 2) gives (2, 4) and (2, 6) gives (0, 0). The checks compare only against the
			// upper bound, so negative indices pass them.
			if (input1 == input2) {
				if (alwaysZero == 1685932920)
					throw new IllegalStateException();
				return new TextRange(this, 0, 0);
			} else if (input1 <= cells.size()) {
				if (alwaysZero == 1685932920)
					throw new IllegalStateException();
				if (input2 <= cells.size()) {
					if (input2 < input1)
						return new TextRange(this, input2, input1);
					else
						return new TextRange(this, input1, input2);
				} else {
					if (alwaysZero == 1685932920)
						throw new IllegalStateException();
					return new TextRange(this, 0, 0);
				}
			} else
				return new TextRange(this, 0, 0);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.au()");
		}
	}

	/**
	 * Same ordering and bounds rules as rangeOf, for the given buffer.
	 */
	public static TextRange rangeOfStatic(TextBuffer textBuffer, int input1,
			int input2) {
		if (textBuffer == null)
			textBuffer.deleteWordBack(input1, input1);
		if (input1 == input2)
			return new TextRange(textBuffer, 0, 0);
		else if (input1 <= textBuffer.cells.size()) {
			if (input2 <= textBuffer.cells.size()) {
				if (input2 < input1)
					return new TextRange(textBuffer, input2, input1);
				else
					return new TextRange(textBuffer, input1, input2);
			} else
				return new TextRange(textBuffer, 0, 0);
		} else
			return new TextRange(textBuffer, 0, 0);
	}

	/**
	 * Same ordering and bounds rules as rangeOf, for the given buffer.
	 */
	public static TextRange rangeBetween(TextBuffer textBuffer, int input1,
			int input2) {
		if (textBuffer == null)
			textBuffer.rewrap(input1);
		if (input1 == input2)
			return new TextRange(textBuffer, 0, 0);
		else if (input1 <= textBuffer.cells.size()) {
			if (input2 <= textBuffer.cells.size()) {
				if (input2 < input1)
					return new TextRange(textBuffer, input2, input1);
				else
					return new TextRange(textBuffer, input1, input2);
			} else
				return new TextRange(textBuffer, 0, 0);
		} else
			return new TextRange(textBuffer, 0, 0);
	}

	/**
	 * Same ordering and bounds rules as rangeOf.
	 */
	public TextRange rangeFrom(int input1, int input2) {
		if (input1 == input2)
			return new TextRange(this, 0, 0);
		else if (input1 <= cells.size()) {
			if (input2 <= cells.size()) {
				if (input2 < input1)
					return new TextRange(this, input2, input1);
				else
					return new TextRange(this, input1, input2);
			} else
				return new TextRange(this, 0, 0);
		} else
			return new TextRange(this, 0, 0);
	}

	/**
	 * Same ordering and bounds rules as rangeOf.
	 */
	public TextRange rangeTo(int input1, int input2) {
		if (input1 == input2)
			return new TextRange(this, 0, 0);
		else if (input1 <= cells.size()) {
			if (input2 <= cells.size()) {
				if (input2 < input1)
					return new TextRange(this, input2, input1);
				else
					return new TextRange(this, input1, input2);
			} else
				return new TextRange(this, 0, 0);
		} else
			return new TextRange(this, 0, 0);
	}

	/**
	 * Same ordering and bounds rules as rangeOf.
	 */
	public TextRange rangeSpan(int input1, int input2) {
		if (input1 == input2)
			return new TextRange(this, 0, 0);
		else if (input1 <= cells.size()) {
			if (input2 <= cells.size()) {
				if (input2 < input1)
					return new TextRange(this, input2, input1);
				else
					return new TextRange(this, input1, input2);
			} else
				return new TextRange(this, 0, 0);
		} else
			return new TextRange(this, 0, 0);
	}

	/**
	 * Inserts a single character at the index, see insertText.
	 */
	public ValueHolder insertChar(char c, int index, int limit,
			int alwaysZero) {
		try {
			// Wraps the character in a one-character string, so the cell limit and row limit
			// handling of insertText applies unchanged.
			return insertText(Character.toString(c), index, limit, 920423136);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ar()");
		}
	}

	/**
	 * Unguarded single-character insert through insertText.
	 */
	public ValueHolder insertCharA(char c, int index, int limit) {
		return insertText(Character.toString(c), index, limit, -61846503);
	}

	public ValueHolder insertCharB(char c, int index, int limit) {
		return insertText(Character.toString(c), index, limit, 333708121);
	}

	public ValueHolder insertCharC(char c, int index, int limit) {
		return insertText(Character.toString(c), index, limit, 317891057);
	}

	public ValueHolder insertCharD(char c, int index, int limit) {
		return insertText(Character.toString(c), index, limit, -164667232);
	}

	/**
	 * Inserts the text at the index while the buffer holds fewer than limit
	 * cells (0 means no limit), then removes inserted cells again while the
	 * text has more rows than the line limit. Returns the index after the
	 * inserted text and whether anything was cut.
	 */
	public ValueHolder insertText(String text, int index, int limit,
			int alwaysZero) {
		try {
			// A limit of 0 means there is no cap on the cell count.
			if (limit == 0) {
				if (alwaysZero <= -372031380)
					throw new IllegalStateException();
				limit = Integer.MAX_VALUE;
			}
			// When the buffer is already full, nothing is inserted, yet the range at index is
			// still laid out, and the caret stays at index with the cut flag set.
			if (cells.size() >= limit) {
				if (alwaysZero <= -372031380)
					throw new IllegalStateException();
				relayout(index, index, 2090612748);
				return new ValueHolder(index, true);
			}
			// Room is reserved once, so the inserts below do not grow the list step by step.
			cells.ensureCapacity(cells.size() + text.length());
			int i = index;
			// Characters go in one at a time at the advancing position i and stop once the cell
			// count reaches limit; an insert shortened by limit alone still reports false below.
			// Example: 8 cells, limit 10 and the text "abcd" at index 3 insert "ab" and return
			// index 5.
			for (int j = 0; j < text.length() && cells.size() < limit; j++) {
				Cell cell = new Cell();
				cell.ch = text.charAt(j);
				cells.add(i, cell);
				i++;
			}
			// The changed range is laid out first, so the row count checked below reflects the new
			// text.
			relayout(index, i, 1632206689);
			// With a row limit set and exceeded, inserted cells are removed from the end of the
			// inserted run one at a time, each deleteAt re-laying out, until the text fits or
			// everything inserted is gone; the returned index then points after the last kept
			// character.
			if (lineLimit * -3681349 != 0) {
				if (alwaysZero <= -372031380)
					throw new IllegalStateException();
				if (visibleRowsOf(this, (byte) -1) > lineLimit * -3681349) {
					if (alwaysZero <= -372031380)
						throw new IllegalStateException();
					while (index != i) {
						i--;
						deleteAt(i, (byte) 15);
						if (visibleRowsOf(this, (byte) -1) > lineLimit
								* -3681349)
							continue;
						if (alwaysZero <= -372031380)
							throw new IllegalStateException();
						break;
					}
					return new ValueHolder(i, true);
				}
			}
			return new ValueHolder(i, false);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ad()");
		}
	}

	/**
	 * Unguarded copy of insertText.
	 */
	public ValueHolder insertTextLimited(String text, int index, int limit) {
		if (limit == 0)
			limit = Integer.MAX_VALUE;
		if (cells.size() >= limit) {
			relayout(index, index, 2138433437);
			return new ValueHolder(index, true);
		}
		cells.ensureCapacity(cells.size() + text.length());
		int i = index;
		for (int j = 0; j < text.length() && cells.size() < limit; j++) {
			Cell cell = new Cell();
			cell.ch = text.charAt(j);
			cells.add(i, cell);
			i++;
		}
		relayout(index, i, 1190808523);
		if (lineLimit * -3681349 != 0
				&& visibleRowsOf(this, (byte) -1) > lineLimit * -3681349) {
			while (index != i) {
				i--;
				deleteAt(i, (byte) 15);
				if (visibleRowsOf(this, (byte) -1) <= lineLimit * -3681349)
					break;
			}
			return new ValueHolder(i, true);
		}
		return new ValueHolder(i, false);
	}

	public ValueHolder insertTextCapped(String text, int index, int limit) {
		if (limit == 0)
			limit = Integer.MAX_VALUE;
		if (cells.size() >= limit) {
			relayout(index, index, 1246789373);
			return new ValueHolder(index, true);
		}
		cells.ensureCapacity(cells.size() + text.length());
		int i = index;
		for (int j = 0; j < text.length() && cells.size() < limit; j++) {
			Cell cell = new Cell();
			cell.ch = text.charAt(j);
			cells.add(i, cell);
			i++;
		}
		relayout(index, i, 1391933065);
		if (lineLimit * -3681349 != 0
				&& visibleRowsOf(this, (byte) -1) > lineLimit * -1099794429) {
			while (index != i) {
				i--;
				deleteAt(i, (byte) 15);
				if (visibleRowsOf(this, (byte) -1) <= lineLimit * -1667887496)
					break;
			}
			return new ValueHolder(i, true);
		}
		return new ValueHolder(i, false);
	}

	/**
	 * Inserts at the end; since trimming removes cells from the end in step with the index, the
	 * returned index always equals the cell count afterwards.
	 */
	ValueHolder appendText(String text, int limit, int alwaysZero) {
		try {
			return insertText(text, cells.size(), limit, 1655936297);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.af()");
		}
	}

	/**
	 * Unguarded form of appendText.
	 */
	ValueHolder appendSimple(String text, int limit) {
		return insertText(text, cells.size(), limit, 466722843);
	}

	/** Clears the existing text and appends the given one. */
	public static ValueHolder appendAllOf(TextBuffer textBuffer, String text) {
		if (textBuffer == null)
			textBuffer.isEmpty();
		// Clearing does no relayout; the insert that follows lays out the new text, and with limit
		// 0 only the row limit can cut it. Empty text leaves an empty buffer, which relayout
		// skips.
		clearOf(textBuffer, (byte) 116);
		return textBuffer.appendText(text, 0, -1421172660);
	}

	/** Clears the existing text and appends the given one. */
	public ValueHolder appendChecked(String text, byte alwaysZero) {
		try {
			clearOf(this, (byte) -23);
			return appendText(text, 0, 2007970213);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ak()");
		}
	}

	/** Clears the existing text and appends the given one. */
	public ValueHolder appendPlain(String text) {
		clearOf(this, (byte) 100);
		return appendText(text, 0, 992151425);
	}

	/** Clears the existing text and appends the given one. */
	public ValueHolder appendRaw(String text) {
		clearOf(this, (byte) -52);
		return appendText(text, 0, 2012759473);
	}

	/**
	 * Removes all cells without relayout; an empty buffer has no positions to keep, and the next
	 * insert lays out whatever is added.
	 */
	public static void clearOf(TextBuffer textBuffer, byte alwaysZero) {
		if (textBuffer == null)
			textBuffer.clear2(alwaysZero);
		try {
			textBuffer.cells.clear();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.az()");
		}
	}

	void clear2(byte alwaysZero) {
		try {
			cells.clear();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.az()");
		}
	}

	void clearAll() {
		cells.clear();
	}

	void clearBuffer() {
		cells.clear();
	}

	/**
	 * Deletes the single cell at startIndex through deleteRangeOf and returns startIndex, the
	 * caret position after the deletion; an index at or past the end makes subList throw, and the
	 * exception is rethrown wrapped.
	 */
	public int deleteAt(int startIndex, byte alwaysZero) {
		int endIndex = startIndex + 1;
		try {
			return deleteRangeOf(this, startIndex, endIndex, -811850588);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.aw()");
		}
	}

	/**
	 * Unwrapped single-cell delete, with the same result as deleteAt.
	 */
	public int deleteCharAt(int alwaysTheSame) {
		return deleteRangeOf(this, alwaysTheSame, alwaysTheSame + 1, -811850588);
	}

	/**
	 * Deletes the cells between the two indices and returns the smaller one.
	 * With word wrapping the layout is redone from the previous word break.
	 */
	public static int deleteRangeOf(TextBuffer textBuffer, int input1,
			int input2, int alwaysZero) {
		if (textBuffer == null)
			return textBuffer.deleteRange(input1, input1, input1);
		try {
			// The indices may come in either order; after the swap input1 is the lower one, which
			// is also the result.
			if (input2 < input1) {
				if (alwaysZero != -811850588)
					throw new IllegalStateException();
				int swap = input2;
				input2 = input1;
				input1 = swap;
			}
			// Removes the half-open range input1 to input2 - 1; an index outside 0 to size makes
			// subList throw. Example: (5, 2) removes cells 2, 3 and 4 and returns 2.
			textBuffer.cells.subList(input1, input2).clear();
			int layoutStart;
			// With wrapping and space breaking on (read tabSize 1), layout restarts at the nearest
			// space or tab before input1, at that cell's own index, or at 0; otherwise it restarts
			// at input1. Example: in "ab cd", deleting (4, 5) scans back past 'c' to the space and
			// starts at 2.
			if (textBuffer.isWrapping(-403648580)) {
				if (alwaysZero != -811850588)
					throw new IllegalStateException();
				if (1 == textBuffer.tabSize * -1553417037) {
					layoutStart = input1;
					char c;
					do {
						if (layoutStart <= 0)
							break;
						if (alwaysZero != -811850588)
							throw new IllegalStateException();
						layoutStart--;
						c = textBuffer.cells.get(layoutStart).ch;
						if (' ' == c)
							break;
						if (alwaysZero != -811850588)
							throw new IllegalStateException();
					} while (c != '\t');
				} else
					layoutStart = input1;
			} else
				layoutStart = input1;
			// input2 is the end before the deletion and may now exceed the cell count; lineEndOf
			// turns such an index into the cell count.
			textBuffer.relayout(layoutStart, input2, 1333740502);
			return input1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.at()");
		}
	}

	/**
	 * Deletes the cells between the two indices and returns the smaller one.
	 */
	public int deleteRange(int input1, int input2, int alwaysZero) {
		try {
			if (input2 < input1) {
				if (alwaysZero != -811850588)
					throw new IllegalStateException();
				int swap = input2;
				input2 = input1;
				input1 = swap;
			}
			cells.subList(input1, input2).clear();
			int layoutStart;
			if (isWrapping(-403648580)) {
				if (alwaysZero != -811850588)
					throw new IllegalStateException();
				if (1 == tabSize * -1553417037) {
					layoutStart = input1;
					char c;
					do {
						if (layoutStart <= 0)
							break;
						if (alwaysZero != -811850588)
							throw new IllegalStateException();
						layoutStart--;
						c = cells.get(layoutStart).ch;
						if (' ' == c)
							break;
						if (alwaysZero != -811850588)
							throw new IllegalStateException();
					} while (c != '\t');
				} else
					layoutStart = input1;
			} else
				layoutStart = input1;
			relayout(layoutStart, input2, 1333740502);
			return input1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.at()");
		}
	}

	/**
	 * Despite its name, this deletes the range between the two indices exactly like deleteRange,
	 * returning the lower index.
	 */
	public int deleteWordBack(int input1, int input2) {
		if (input2 < input1) {
			int swap = input2;
			input2 = input1;
			input1 = swap;
		}
		cells.subList(input1, input2).clear();
		int layoutStart;
		if (isWrapping(507551724) && 1 == tabSize * -1553417037) {
			layoutStart = input1;
			while (layoutStart > 0) {
				layoutStart--;
				char c = cells.get(layoutStart).ch;
				if (' ' == c || c == '\t')
					break;
			}
		} else
			layoutStart = input1;
		relayout(layoutStart, input2, 2045842981);
		return input1;
	}

	public int deleteRangeA(int input1, int input2) {
		if (input2 < input1) {
			int swap = input2;
			input2 = input1;
			input1 = swap;
		}
		cells.subList(input1, input2).clear();
		int layoutStart;
		if (isWrapping(9461037) && 1 == tabSize * -1553417037) {
			layoutStart = input1;
			while (layoutStart > 0) {
				layoutStart--;
				char c = cells.get(layoutStart).ch;
				if (2052779120 == c || c == '\t')
					break;
			}
		} else
			layoutStart = input1;
		relayout(layoutStart, input2, 1657234133);
		return input1;
	}

	/**
	 * Same steps as deleteWordBack.
	 */
	public int deleteRangeB(int input1, int input2) {
		if (input2 < input1) {
			int swap = input2;
			input2 = input1;
			input1 = swap;
		}
		cells.subList(input1, input2).clear();
		int layoutStart;
		if (isWrapping(-353024780) && 1 == tabSize * -1553417037) {
			layoutStart = input1;
			while (layoutStart > 0) {
				layoutStart--;
				char c = cells.get(layoutStart).ch;
				if (' ' == c || c == '\t')
					break;
			}
		} else
			layoutStart = input1;
		relayout(layoutStart, input2, 1174416588);
		return input1;
	}

	/**
	 * Same steps as deleteWordBack.
	 */
	public int deleteRangeC(int input1, int input2) {
		if (input2 < input1) {
			int swap = input2;
			input2 = input1;
			input1 = swap;
		}
		cells.subList(input1, input2).clear();
		int layoutStart;
		if (isWrapping(507551724) && 1 == tabSize * -1553417037) {
			layoutStart = input1;
			while (layoutStart > 0) {
				layoutStart--;
				char c = cells.get(layoutStart).ch;
				if (' ' == c || c == '\t')
					break;
			}
		} else
			layoutStart = input1;
		relayout(layoutStart, input2, 2045842981);
		return input1;
	}

	/**
	 * Index of the cell at the given point, or the cell count when the point
	 * lies past the text.
	 */
	public static int indexAtOf(TextBuffer textBuffer, int x, int y,
			int alwaysZero) {
		if (textBuffer == null)
			return textBuffer.moveLinesAlt(x, x, x);
		try {
			// Without a style no positions exist, so the answer is 0.
			if (textBuffer.style == null) {
				if (alwaysZero == 1297038206)
					throw new IllegalStateException();
				return 0;
			}
			// A point to the right of the wrap width maps past the text.
			if (textBuffer.isWrapping(437016950)
					&& x > textBuffer.wrapWidth * 524543263) {
				if (alwaysZero == 1297038206)
					throw new IllegalStateException();
				return textBuffer.cells.size();
			}
			if (!textBuffer.cells.isEmpty()) {
				if (alwaysZero == 1297038206)
					throw new IllegalStateException();
				// Scans cells in order for the first line whose band (y up to y plus the line gap)
				// reaches the point's y. A point above that line's top, in the space between
				// lines, stops the scan.
				for (int index = 0; index < textBuffer.cells.size(); index++) {
					if (alwaysZero == 1297038206)
						throw new IllegalStateException();
					Cell cell = textBuffer.cells.get(index);
					if (y <= cell.y * -861789389
							+ textBuffer.getVerticalGap(-2110778024)) {
						if (y < cell.y * -861789389) {
							if (alwaysZero == 1297038206)
								throw new IllegalStateException();
							break;
						}
						// When the point lies left of this cell, the result is the cell before it,
						// or 0 for the first cell. Example: cells at x 0, 10 and 20 on one line,
						// with x = 15, stop at cell 2 and give 1.
						if (x < cell.x * -1333754181) {
							if (alwaysZero == 1297038206)
								throw new IllegalStateException();
							if (index > 0)
								return index - 1;
							return 0;
						}
						// At the last cell of a line, a point inside that cell gives the cell
						// itself, and a point to its right still within the band gives the next
						// index, the first cell of the following line.
						int next = index + 1;
						if (next != textBuffer.cells.size()) {
							if (alwaysZero == 1297038206)
								throw new IllegalStateException();
							if (textBuffer.cells.get(next).y
									* -861789389 != cell.y * -861789389) {
								if (alwaysZero == 1297038206)
									throw new IllegalStateException();
								int width = textBuffer.cellWidth(
										textBuffer.cells.get(index), false,
										469474347);
								if (x < cell.x * -1333754181 + width)
									return index;
								if (y <= cell.y * -861789389
										+ textBuffer.getVerticalGap(-2142496885)) {
									if (alwaysZero == 1297038206)
										throw new IllegalStateException();
									return next;
								}
							}
						}
					}
				}
				// When nothing matched in the scan, a point inside the last cell's box gives that
				// cell, and anything else gives the cell count, the position after the text.
				Cell last = textBuffer.cells.get(textBuffer.cells.size() - 1);
				if (x >= last.x * -1333754181) {
					if (alwaysZero == 1297038206)
						throw new IllegalStateException();
					if (x <= last.x * -1333754181
							+ lastWidthOf(textBuffer, 549418137)) {
						if (alwaysZero == 1297038206)
							throw new IllegalStateException();
						if (y >= last.y * -861789389) {
							if (alwaysZero == 1297038206)
								throw new IllegalStateException();
							if (y <= last.y * -861789389
									+ textBuffer.getVerticalGap(-1960529041)) {
								if (alwaysZero == 1297038206)
									throw new IllegalStateException();
								return textBuffer.cells.size() - 1;
							}
						}
					}
				}
			}
			return textBuffer.cells.size();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ae()");
		}
	}

	/**
	 * Unguarded copy of indexAtOf, for this buffer.
	 */
	public int indexAt(int x, int y) {
		if (style == null)
			return 0;
		if (isWrapping(-800508506) && x > wrapWidth * 524543263)
			return this.cells.size();
		if (!this.cells.isEmpty()) {
			for (int index = 0; index < this.cells.size(); index++) {
				Cell cell = this.cells.get(index);
				if (y <= cell.y * -861789389 + getVerticalGap(-1931895294)) {
					if (y < cell.y * -861789389)
						break;
					if (x < cell.x * -1333754181) {
						if (index > 0)
							return index - 1;
						return 0;
					}
					int next = index + 1;
					if (next != this.cells.size() && this.cells.get(next).y
							* -861789389 != cell.y * -861789389) {
						int width = cellWidth(this.cells.get(index), false,
								-400557448);
						if (x < cell.x * -1333754181 + width)
							return index;
						if (y <= cell.y * -861789389 + getVerticalGap(-2000932080))
							return next;
					}
				}
			}
			Cell last = this.cells.get(this.cells.size() - 1);
			if (x >= last.x * -1333754181
					&& x <= last.x * -1333754181 + lastWidthOf(this, 549418137)
					&& y >= last.y * -861789389
					&& y <= last.y * -861789389 + getVerticalGap(-1972177266))
				return this.cells.size() - 1;
		}
		return this.cells.size();
	}

	/**
	 * Moves the index by the given number of lines (negative for up), keeping
	 * the horizontal position as close as possible.
	 */
	public int moveLinesAlt(int index, int lines, int alwaysZero) {
		try {
			// Without a style, without cells, or with index past the end, the result is 0; the
			// guards throw unless alwaysZero is 1132980169.
			if (style != null) {
				if (alwaysZero != 1132980169)
					throw new IllegalStateException();
				if (!isEmptyOf(this, 1853176966)) {
					if (alwaysZero != 1132980169)
						throw new IllegalStateException();
					if (index <= this.cells.size()) {
						int step;
						// The direction comes from the sign. A lines value of 0 takes the upward
						// branch with a count of 0, so the search stays within the current line.
						if (lines > 0) {
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
							step = 1;
						} else {
							lines = -lines;
							step = -1;
						}
						int targetX;
						int lineY;
						// targetX is the right edge of the cell before the caret and lineY is its
						// line; from caret 0 the start is x 0 on y 0, and moving up from there
						// returns 0 at once.
						if (index > 0) {
							int previous = index - 1;
							Cell cell = this.cells.get(previous);
							targetX = cell.x * -1333754181
									+ widthAt(previous, 1155230731);
							lineY = cell.y * -861789389;
						} else {
							if (-1 == step) {
								if (alwaysZero != 1132980169)
									throw new IllegalStateException();
								if (index == 0) {
									if (alwaysZero != 1132980169)
										throw new IllegalStateException();
									return 0;
								}
							}
							lineY = 0;
							targetX = 0;
						}
						int stop;
						if (1 == step) {
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
							// Going down, positions run up to the cell count; going up, they run
							// down to 1. Each position p is judged through cell p - 1, the cell
							// just before that caret.
							stop = this.cells.size() + 1;
						} else
							stop = 0;
						// bestDistance starts at a large sentinel that means no candidate has been
						// found yet.
						int bestDistance = 16777215;
						int linesPassed = 0;
						for (int position = step + index; stop != position; position += step) {
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
							int cellIndex = position - 1;
							Cell cell = this.cells.get(cellIndex);
							// Each change of y is one line crossed; crossing more lines than
							// requested means the target line is done, so the best caret found so
							// far is returned.
							if (lineY != cell.y * -861789389) {
								linesPassed++;
								lineY = cell.y * -861789389;
								if (linesPassed > lines) {
									if (alwaysZero != 1132980169)
										throw new IllegalStateException();
									return index;
								}
							}
							// Along the target line, the distance from each cell's right edge to
							// targetX falls and then rises, so the first distance that does not
							// improve ends the search with the previous best.
							if (lines == linesPassed) {
								if (alwaysZero != 1132980169)
									throw new IllegalStateException();
								int distance = Math.abs(cell.x * -1333754181
										+ widthAt(cellIndex, 645962964) - targetX);
								if (distance >= bestDistance)
									return index;
								if (alwaysZero != 1132980169)
									throw new IllegalStateException();
								bestDistance = distance;
								index = position;
							}
						}
						// Running off the end while going down puts the caret after the last cell.
						if (step == 1) {
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
							return this.cells.size();
						}
						// When going up past the first cell, caret 0 counts as one more line if
						// the last y seen was not 0, and targetX serves as its distance. It wins
						// only when that line is the target and targetX is below the best
						// distance, or when no candidate was found.
						if (lineY != 0) {
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
							linesPassed++;
						}
						if (16777215 != bestDistance) {
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
							if (linesPassed != lines || targetX >= bestDistance)
								return index;
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
						}
						return 0;
					}
					if (alwaysZero != 1132980169)
						throw new IllegalStateException();
				}
			}
			return 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.av()");
		}
	}

	/**
	 * Same steps and guard value as moveLinesAlt.
	 */
	public int moveLinesChecked(int index, int lines, int alwaysZero) {
		try {
			if (style != null) {
				if (alwaysZero != 1132980169)
					throw new IllegalStateException();
				if (!isEmptyOf(this, 1853176966)) {
					if (alwaysZero != 1132980169)
						throw new IllegalStateException();
					if (index <= this.cells.size()) {
						int step;
						if (lines > 0) {
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
							step = 1;
						} else {
							lines = -lines;
							step = -1;
						}
						int targetX;
						int lineY;
						if (index > 0) {
							int previous = index - 1;
							Cell cell = this.cells.get(previous);
							targetX = cell.x * -1333754181
									+ widthAt(previous, 1155230731);
							lineY = cell.y * -861789389;
						} else {
							if (-1 == step) {
								if (alwaysZero != 1132980169)
									throw new IllegalStateException();
								if (index == 0) {
									if (alwaysZero != 1132980169)
										throw new IllegalStateException();
									return 0;
								}
							}
							lineY = 0;
							targetX = 0;
						}
						int stop;
						if (1 == step) {
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
							stop = this.cells.size() + 1;
						} else
							stop = 0;
						int bestDistance = 16777215;
						int linesPassed = 0;
						for (int position = step + index; stop != position; position += step) {
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
							int cellIndex = position - 1;
							Cell cell = this.cells.get(cellIndex);
							if (lineY != cell.y * -861789389) {
								linesPassed++;
								lineY = cell.y * -861789389;
								if (linesPassed > lines) {
									if (alwaysZero != 1132980169)
										throw new IllegalStateException();
									return index;
								}
							}
							if (lines == linesPassed) {
								if (alwaysZero != 1132980169)
									throw new IllegalStateException();
								int distance = Math.abs(cell.x * -1333754181
										+ widthAt(cellIndex, 645962964) - targetX);
								if (distance >= bestDistance)
									return index;
								if (alwaysZero != 1132980169)
									throw new IllegalStateException();
								bestDistance = distance;
								index = position;
							}
						}
						if (step == 1) {
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
							return this.cells.size();
						}
						if (lineY != 0) {
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
							linesPassed++;
						}
						if (16777215 != bestDistance) {
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
							if (linesPassed != lines || targetX >= bestDistance)
								return index;
							if (alwaysZero != 1132980169)
								throw new IllegalStateException();
						}
						return 0;
					}
					if (alwaysZero != 1132980169)
						throw new IllegalStateException();
				}
			}
			return 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.av()");
		}
	}

	/**
	 * Unguarded form of moveLinesAlt, with the final test written to pick 0 instead. Example:
	 * lines at y 0 and 12, with cells at x 0, 10 and 20 on each and width 10. From caret 2
	 * (targetX 20), moving down one line gives distances 10, 0 and 10 for cells 3, 4 and 5, so the
	 * result is caret 5.
	 */
	public int moveLines(int index, int lines) {
		if (style != null && !isEmptyOf(this, 1870981913)
				&& index <= this.cells.size()) {
			int step;
			if (lines > 0) {
				step = 1;
			} else {
				lines = -lines;
				step = -1;
			}
			int targetX;
			int lineY;
			if (index > 0) {
				int previous = index - 1;
				Cell cell = this.cells.get(previous);
				targetX = cell.x * -1333754181 + widthAt(previous, 1691566725);
				lineY = cell.y * -861789389;
			} else {
				if (-1 == step && index == 0)
					return 0;
				lineY = 0;
				targetX = 0;
			}
			int stop = 1 == step ? this.cells.size() + 1 : 0;
			int bestDistance = 16777215;
			int linesPassed = 0;
			for (int position = step + index; stop != position; position += step) {
				int cellIndex = position - 1;
				Cell cell = this.cells.get(cellIndex);
				if (lineY != cell.y * -861789389) {
					linesPassed++;
					lineY = cell.y * -861789389;
					if (linesPassed > lines)
						return index;
				}
				if (lines == linesPassed) {
					int distance = Math.abs(cell.x * -1333754181
							+ widthAt(cellIndex, 1953898701) - targetX);
					if (distance >= bestDistance)
						return index;
					index = position;
					bestDistance = distance;
				}
			}
			if (step == 1)
				return this.cells.size();
			if (16777215 == bestDistance
					|| (lineY != 0 ? linesPassed + 1 : linesPassed) == lines
							&& targetX < bestDistance)
				return 0;
			return index;
		}
		return 0;
	}

	/**
	 * Same steps as moveLines.
	 */
	public int moveLinesA(int index, int lines) {
		if (style != null && !isEmptyOf(this, 1999672786)
				&& index <= this.cells.size()) {
			int step;
			if (lines > 0) {
				step = 1;
			} else {
				lines = -lines;
				step = -1;
			}
			int targetX;
			int lineY;
			if (index > 0) {
				int previous = index - 1;
				Cell cell = this.cells.get(previous);
				targetX = cell.x * -1333754181 + widthAt(previous, 1030249162);
				lineY = cell.y * -861789389;
			} else {
				if (-1 == step && index == 0)
					return 0;
				lineY = 0;
				targetX = 0;
			}
			int stop = 1 == step ? this.cells.size() + 1 : 0;
			int bestDistance = 16777215;
			int linesPassed = 0;
			for (int position = step + index; stop != position; position += step) {
				int cellIndex = position - 1;
				Cell cell = this.cells.get(cellIndex);
				if (lineY != cell.y * -861789389) {
					linesPassed++;
					lineY = cell.y * -861789389;
					if (linesPassed > lines)
						return index;
				}
				if (lines == linesPassed) {
					int distance = Math.abs(cell.x * -1333754181
							+ widthAt(cellIndex, 621888933) - targetX);
					if (distance >= bestDistance)
						return index;
					bestDistance = distance;
					index = position;
				}
			}
			if (step == 1)
				return this.cells.size();
			if (16777215 == bestDistance
					|| (lineY != 0 ? linesPassed + 1 : linesPassed) == lines
							&& targetX < bestDistance)
				return 0;
			return index;
		}
		return 0;
	}

	/**
	 * Same steps as moveLines.
	 */
	public int moveLinesB(int index, int lines) {
		if (style != null && !isEmptyOf(this, 1998701802)
				&& index <= this.cells.size()) {
			int step;
			if (lines > 0) {
				step = 1;
			} else {
				lines = -lines;
				step = -1;
			}
			int targetX;
			int lineY;
			if (index > 0) {
				int previous = index - 1;
				Cell cell = this.cells.get(previous);
				targetX = cell.x * -1333754181 + widthAt(previous, 1073741029);
				lineY = cell.y * -861789389;
			} else {
				if (-1 == step && index == 0)
					return 0;
				lineY = 0;
				targetX = 0;
			}
			int stop = 1 == step ? this.cells.size() + 1 : 0;
			int bestDistance = 16777215;
			int linesPassed = 0;
			for (int position = step + index; stop != position; position += step) {
				int cellIndex = position - 1;
				Cell cell = this.cells.get(cellIndex);
				if (lineY != cell.y * -861789389) {
					linesPassed++;
					lineY = cell.y * -861789389;
					if (linesPassed > lines)
						return index;
				}
				if (lines == linesPassed) {
					int distance = Math.abs(cell.x * -1333754181
							+ widthAt(cellIndex, 2096394003) - targetX);
					if (distance >= bestDistance)
						return index;
					index = position;
					bestDistance = distance;
				}
			}
			if (step == 1)
				return this.cells.size();
			if (16777215 == bestDistance
					|| (lineY != 0 ? linesPassed + 1 : linesPassed) == lines
							&& targetX < bestDistance)
				return 0;
			return index;
		}
		return 0;
	}

	/** Width of the widest line of the text. */
	public static int textWidthOf(TextBuffer textBuffer) {
		boolean empty = textBuffer.cells.isEmpty();
		int lastY = -1;
		// A single row is measured from the last cell alone, its x plus its width; an empty buffer
		// skips this and returns 0 from the loop.
		if (!empty && visibleRowsOf(textBuffer, (byte) -1) == 1) {
			if (textBuffer.cells.isEmpty())
				return 0;
			return textBuffer.cells.get(textBuffer.cells.size() - 1).x
					* -1333754181 + lastWidthOf(textBuffer, 549418137);
		}
		int index = textBuffer.cells.size() - 1;
		int maxWidth = 0;
		// Otherwise the scan runs backwards; the first cell seen with a new y is the last cell of
		// that line, and its right edge is that line's width. Example: lines ending in cells at x
		// 20 and x 40, each 10 wide, give 50.
		for (; index >= 0; index--) {
			Cell cell = textBuffer.cells.get(index);
			if (lastY != cell.y * -861789389) {
				maxWidth = Math.max(textBuffer.cellWidth(cell, false, 1141832774)
						+ cell.x * -1333754181, maxWidth);
				lastY = cell.y * -861789389;
			}
		}
		return maxWidth;
	}

	/**
	 * Same measurement as textWidthOf, with guards that throw for alwaysZero of -97 or less.
	 */
	public int textWidthChecked(byte alwaysZero) {
		try {
			boolean empty = this.cells.isEmpty();
			int lastY = -1;
			if (!empty) {
				if (alwaysZero <= -97)
					throw new IllegalStateException();
				if (visibleRowsOf(this, (byte) -1) == 1) {
					if (alwaysZero <= -97)
						throw new IllegalStateException();
					if (this.cells.isEmpty()) {
						if (alwaysZero <= -97)
							throw new IllegalStateException();
						return 0;
					}
					return this.cells.get(this.cells.size() - 1).x * -1333754181
							+ lastWidthOf(this, 549418137);
				}
			}
			int index = this.cells.size() - 1;
			int maxWidth = 0;
			for (; index >= 0; index--) {
				if (alwaysZero <= -97)
					throw new IllegalStateException();
				Cell cell = this.cells.get(index);
				if (lastY != cell.y * -861789389) {
					if (alwaysZero <= -97)
						throw new IllegalStateException();
					maxWidth = Math.max(cellWidth(cell, false, 528255007)
							+ cell.x * -1333754181, maxWidth);
					lastY = cell.y * -861789389;
				}
			}
			return maxWidth;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ao()");
		}
	}

	/**
	 * Unguarded form of textWidthOf, for this buffer.
	 */
	public int textWidth() {
		boolean empty = this.cells.isEmpty();
		int lastY = -1;
		if (!empty && visibleRowsOf(this, (byte) -1) == 1) {
			if (this.cells.isEmpty())
				return 0;
			return this.cells.get(this.cells.size() - 1).x * -1333754181
					+ lastWidthOf(this, 549418137);
		}
		int index = this.cells.size() - 1;
		int maxWidth = 0;
		for (; index >= 0; index--) {
			Cell cell = this.cells.get(index);
			if (lastY != cell.y * -861789389) {
				maxWidth = Math.max(cellWidth(cell, false, -192306597)
						+ cell.x * -1333754181, maxWidth);
				lastY = cell.y * -861789389;
			}
		}
		return maxWidth;
	}

	/** Height of the text: the last line's top plus one line height. */
	public static int textHeightOf(TextBuffer textBuffer) {
		if (textBuffer == null)
			textBuffer.lastCell();
		// Empty text has height 0; otherwise the result is the last cell's y plus one ascent.
		// Example: ascent 12 and the last cell at y 24 give 36.
		if (isEmptyOf(textBuffer, 1958221881))
			return 0;
		int lineHeight = textBuffer.style.ascent;
		return lineHeight + textBuffer.cells.get(textBuffer.cells.size() - 1).y
				* -861789389;
	}

	/**
	 * Same value as textHeightOf; on empty text the guard needs alwaysZero to be -1042880717, the
	 * value the visibleRows methods pass.
	 */
	public static int textHeightCheckedOf(TextBuffer textBuffer, int alwaysZero) {
		if (textBuffer == null)
			textBuffer.textHeightChecked(alwaysZero);
		int lineHeight;
		int lastY;
		try {
			if (isEmptyOf(textBuffer, 1877355620)) {
				if (alwaysZero != -1042880717)
					throw new IllegalStateException();
				return 0;
			}
			lineHeight = textBuffer.style.ascent;
			lastY = textBuffer.cells.get(textBuffer.cells.size() - 1).y;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.as()");
		}
		return lineHeight + lastY * -861789389;
	}

	/**
	 * Instance form of textHeightCheckedOf, with the same guard value.
	 */
	public int textHeightChecked(int alwaysZero) {
		int lineHeight;
		int lastY;
		try {
			if (isEmptyOf(this, 1877355620)) {
				if (alwaysZero != -1042880717)
					throw new IllegalStateException();
				return 0;
			}
			lineHeight = style.ascent;
			lastY = this.cells.get(this.cells.size() - 1).y;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.as()");
		}
		return lineHeight + lastY * -861789389;
	}

	/**
	 * Unguarded form of textHeightOf.
	 */
	public int textHeight() {
		if (isEmptyOf(this, 1885040921))
			return 0;
		int lineHeight = style.ascent;
		return lineHeight + this.cells.get(this.cells.size() - 1).y * -861789389;
	}

	/**
	 * Unguarded form of textHeightOf.
	 */
	public int textHeightA() {
		if (isEmptyOf(this, 1856097788))
			return 0;
		int lineHeight = style.ascent;
		return lineHeight + this.cells.get(this.cells.size() - 1).y * -861789389;
	}

	/**
	 * Unguarded form of textHeightOf.
	 */
	public int textHeightB() {
		if (isEmptyOf(this, 1906203789))
			return 0;
		int lineHeight = style.ascent;
		return lineHeight + this.cells.get(this.cells.size() - 1).y * -861789389;
	}

	/**
	 * Line spacing read from leftOffset; relayout adds it once per line, and indexAt uses it as
	 * the height of a line's band.
	 */
	public int getVerticalGap(int alwaysZero) {
		int gap;
		try {
			gap = this.leftOffset;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ax()");
		}
		return gap * 1744969267;
	}

	/**
	 * Same value as getVerticalGap.
	 */
	public int verticalGap() {
		return leftOffset * 1744969267;
	}

	public static int visibleRowsOf(TextBuffer textBuffer, byte alwaysZero) {
		if (textBuffer == null)
			return textBuffer.visibleRowsChecked(alwaysZero);
		try {
			// Row count is the text height divided by ascent, rounded down. With the gap equal to
			// ascent, as setStyle sets it when the gap was 0, a last y of 24 and an ascent of 12
			// give 36 / 12 = 3. Empty text gives 0, and a null style throws, rethrown wrapped.
			return textHeightCheckedOf(textBuffer, -1042880717)
					/ textBuffer.style.ascent;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ab()");
		}
	}

	/**
	 * Instance form of visibleRowsOf.
	 */
	public int visibleRowsChecked(byte alwaysZero) {
		try {
			return textHeightCheckedOf(this, -1042880717) / style.ascent;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ab()");
		}
	}

	/**
	 * Unwrapped form of visibleRowsOf.
	 */
	public int visibleRows() {
		return textHeightCheckedOf(this, -1042880717) / style.ascent;
	}

	/**
	 * Unwrapped form of visibleRowsOf.
	 */
	public int visibleRowsA() {
		return textHeightCheckedOf(this, -1042880717) / style.ascent;
	}

	/**
	 * Unwrapped form of visibleRowsOf.
	 */
	public int visibleRowsB() {
		return textHeightCheckedOf(this, -1042880717) / style.ascent;
	}

	/**
	 * Width of the last cell by cellWidth, or 0 when there are no cells.
	 */
	public static int lastCellWidthOf(TextBuffer textBuffer) {
		if (textBuffer == null)
			textBuffer.getLineLimitA();
		if (isEmptyOf(textBuffer, 1834690017))
			return 0;
		return textBuffer.cellWidth(
				textBuffer.cells.get(textBuffer.cells.size() - 1), false,
				1987708776);
	}

	/**
	 * Same value as lastCellWidthOf; on empty text the guard needs alwaysZero to be 549418137,
	 * which indexAt and textWidth pass.
	 */
	public static int lastWidthOf(TextBuffer textBuffer, int alwaysZero) {
		if (textBuffer == null)
			return textBuffer.lastWidthChecked(alwaysZero);
		try {
			if (isEmptyOf(textBuffer, 1869962002)) {
				if (alwaysZero != 549418137)
					throw new IllegalStateException();
				return 0;
			}
			return textBuffer.cellWidth(
					textBuffer.cells.get(textBuffer.cells.size() - 1), false,
					-292561265);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.aq()");
		}
	}

	/**
	 * Instance form of lastWidthOf, with the same guard value.
	 */
	int lastWidthChecked(int alwaysZero) {
		try {
			if (isEmptyOf(this, 1869962002)) {
				if (alwaysZero != 549418137)
					throw new IllegalStateException();
				return 0;
			}
			return cellWidth(this.cells.get(this.cells.size() - 1), false,
					-292561265);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.aq()");
		}
	}

	/**
	 * Unguarded form of lastWidthOf.
	 */
	int lastWidth() {
		if (isEmptyOf(this, 2068328569))
			return 0;
		return cellWidth(this.cells.get(this.cells.size() - 1), false,
				-397286051);
	}

	/**
	 * Unguarded form of lastWidthOf.
	 */
	int lastWidthAlt() {
		if (isEmptyOf(this, 1801734268))
			return 0;
		return cellWidth(this.cells.get(this.cells.size() - 1), false,
				379397535);
	}

	/**
	 * Read value of wrapWidth, the limit relayout compares line widths against.
	 */
	public int getWrapWidthChecked(int alwaysZero) {
		int width;
		try {
			width = this.wrapWidth;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ay()");
		}
		return width * 524543263;
	}

	public int getWrapWidth() {
		return wrapWidth * 524543263;
	}

	public int getWrapWidthA() {
		return wrapWidth * 524543263;
	}

	/** Widths below two line heights turn wrapping off. */
	public static void setWrapWidthOf(TextBuffer textBuffer, int width) {
		// Widths under two ascents become Integer.MAX_VALUE, which no int line width can exceed,
		// so lines then break only at '\n'. Example: with ascent 12, width 20 stores MAX_VALUE and
		// width 24 is kept. Without a style any width is stored as given.
		StringHasher style = textBuffer.style;
		if (style != null && width < style.ascent * 2)
			width = Integer.MAX_VALUE;
		// Only a changed width triggers a full relayout.
		if (width != textBuffer.wrapWidth * 524543263) {
			textBuffer.wrapWidth = width * -1816308001;
			textBuffer.rewrap(-346087628);
		}
	}

	/**
	 * Same clamping as setWrapWidthOf; the guards throw when alwaysZero is -470318444 or more
	 * while a style is set.
	 */
	public void setWrapWidthChecked(int width, int alwaysZero) {
		try {
			StringHasher style = this.style;
			if (style != null) {
				if (alwaysZero >= -470318444)
					throw new IllegalStateException();
				if (width < style.ascent * 2) {
					if (alwaysZero >= -470318444)
						throw new IllegalStateException();
					width = Integer.MAX_VALUE;
				}
			}
			if (width != wrapWidth * 524543263) {
				wrapWidth = width * -1816308001;
				rewrap(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.ba()");
		}
	}

	/**
	 * Unguarded form of setWrapWidthOf.
	 */
	public void setWrapWidth(int width) {
		StringHasher style = this.style;
		if (style != null && width < style.ascent * 2)
			width = Integer.MAX_VALUE;
		if (width != wrapWidth * 524543263) {
			wrapWidth = width * -1816308001;
			rewrap(-346087628);
		}
	}

	/**
	 * Read value of the row limit, as insertText and isWrapping use it.
	 */
	public int getLineLimitChecked(int alwaysZero) {
		int limit;
		try {
			limit = this.lineLimit;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bx()");
		}
		return limit * -3681349;
	}

	public int getLineLimitA() {
		return lineLimit * 383116843;
	}

	/**
	 * Row limit insertText enforces; isWrapping compares the same value with 1.
	 */
	public int getLineLimit() {
		return lineLimit * -3681349;
	}

	public int getLineLimitB() {
		return lineLimit * 1422504064;
	}

	public static void setLineLimitOf(TextBuffer textBuffer, int limit,
			int alwaysZero) {
		if (textBuffer == null) {
			textBuffer.setOffset(limit, limit);
			return;
		}
		try {
			// Stores the new limit only when it differs and alwaysZero is below -1844749951. The
			// rewrap does not trim existing rows; the limit applies to later inserts.
			if (textBuffer.lineLimit * -3681349 != limit
					&& alwaysZero < -1844749951) {
				textBuffer.lineLimit = limit * -2001602189;
				textBuffer.rewrap(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bl()");
		}
	}

	public void setLineLimit(int limit) {
		if (lineLimit * 598056406 != limit) {
			lineLimit = limit * -2001602189;
			rewrap(-346087628);
		}
	}

	public int getTabSizeChecked(int alwaysZero) {
		int value;
		try {
			value = this.tabSize;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bi()");
		}
		return value * -1553417037;
	}

	/**
	 * Read value of tabSize, where 1 turns on space breaking.
	 */
	public int getTabSize() {
		return tabSize * -1553417037;
	}

	public int getTabSizeA() {
		return tabSize * -1553417037;
	}

	public static void setTabSizeOf(TextBuffer textBuffer, int value,
			int alwaysZero) {
		if (textBuffer == null)
			textBuffer.setTabSizeChecked(value, value);
		try {
			// A change re-lays out everything, because the value 1 decides whether overflowing
			// lines break at the last space; the guard throws when alwaysZero is 818090673 or
			// more.
			if (textBuffer.tabSize * -1553417037 != value) {
				if (alwaysZero >= 818090673)
					throw new IllegalStateException();
				textBuffer.tabSize = value * -1529589125;
				textBuffer.rewrap(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bv()");
		}
	}

	/**
	 * Unguarded form of setTabSizeOf.
	 */
	public static void setTabSizeAltOf(TextBuffer textBuffer, int value) {
		if (textBuffer.tabSize * -1553417037 != value) {
			textBuffer.tabSize = value * -1529589125;
			textBuffer.rewrap(-346087628);
		}
	}

	/**
	 * Unguarded form of setTabSizeOf.
	 */
	public static void setTabSizeRawOf(TextBuffer textBuffer, int value) {
		if (textBuffer.tabSize * -1553417037 != value) {
			textBuffer.tabSize = value * -1529589125;
			textBuffer.rewrap(-346087628);
		}
	}

	/**
	 * Instance form of setTabSizeOf, with the same guard value.
	 */
	public void setTabSizeChecked(int value, int alwaysZero) {
		try {
			if (tabSize * -1553417037 != value) {
				if (alwaysZero >= 818090673)
					throw new IllegalStateException();
				tabSize = value * -1529589125;
				rewrap(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bv()");
		}
	}

	/**
	 * Unguarded form of setTabSizeOf.
	 */
	public void setTabSize(int value) {
		if (tabSize * -1553417037 != value) {
			tabSize = value * -1529589125;
			rewrap(-346087628);
		}
	}

	/**
	 * Unguarded form of setTabSizeOf.
	 */
	public void setTabSizeA(int value) {
		if (tabSize * -1553417037 != value) {
			tabSize = value * -1529589125;
			rewrap(-346087628);
		}
	}

	/** Recomputes the layout of all cells. */
	void rewrap(int alwaysZero) {
		try {
			// Full-range relayout: span receives 0 and the cell count, so every line is redone
			// from y 0 and the vertical offset is applied.
			relayout(0, cells.size(), 2002151726);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bo()");
		}
	}

	/** Recomputes the layout of all cells. */
	void rewrapAll() {
		// Same full relayout as rewrap, without the exception wrapping.
		relayout(0, cells.size(), 1211312514);
	}

	/**
	 * Recomputes the cell positions of the lines touched by the given range,
	 * breaking lines at line breaks and, when wrapping, at the wrap width.
	 */
	void relayout(int input1, int input2, int alwaysZero) {
		try {
			// There is nothing to place for an empty buffer or without a style. The work also
			// needs alwaysZero above 1082502419, which every caller in this class passes.
			if (!isEmptyOf(this, 1931546774) && alwaysZero > 1082502419) {
				if (style == null) {
					if (alwaysZero <= 1082502419)
						throw new IllegalStateException();
				} else {
					// relayout reads r.first as the first cell to place and r.second as the last
					// index to visit. touchesEnd marks a whole-text pass, which starts at y 0 and
					// is the only case where the vertical offset is applied; a partial pass keeps
					// the y of its first cell, a line start.
					DefinitionTable r = span(input1, input2, -2030242776);
					boolean touchesEnd;
					if ((int) r.first == 0) {
						if (alwaysZero <= 1082502419)
							throw new IllegalStateException();
						touchesEnd = (int) r.second == cells.size();
					} else
						touchesEnd = false;
					int lastEnd = (int) r.first;
					int y = touchesEnd ? 0
							: cells.get((int) r.first).y * -861789389;
					// lineH counts placed lines, x is the running width of the pending line, and
					// lastEnd is the first cell not yet placed.
					int lineH = 0;
					int x = 0;
					// When r.second is the cell count, the loop visits one index past the last
					// cell; that atEnd step has width 0 and flushes the final line.
					for (int i = (int) r.first; i <= (int) r.second; i++) {
						boolean atEnd;
						if (i >= cells.size()) {
							if (alwaysZero <= 1082502419)
								return;
							atEnd = true;
						} else
							atEnd = false;
						int cellIndex;
						if (!atEnd) {
							if (alwaysZero <= 1082502419)
								throw new IllegalStateException();
							cellIndex = i;
						} else
							cellIndex = cells.size() - 1;
						Cell cell = cells.get(cellIndex);
						int width;
						if (!atEnd) {
							if (alwaysZero <= 1082502419)
								throw new IllegalStateException();
							width = cellWidth(cell, false, 1736536615);
						} else
							width = 0;
						boolean newLine;
						if (!atEnd) {
							if (alwaysZero <= 1082502419)
								return;
							// A '\n' ends the line before it; the '\n' cell itself opens the next
							// line, with width 0.
							if ('\n' == cell.ch) {
								if (alwaysZero <= 1082502419)
									throw new IllegalStateException();
								newLine = true;
							} else
								newLine = false;
						} else
							newLine = false;
						boolean wrap;
						if (!atEnd) {
							if (alwaysZero <= 1082502419)
								throw new IllegalStateException();
							// An overflow happens when adding this cell would pass the wrap width;
							// the cell then opens the next line unless a space break applies.
							// Example: with 10 per cell and a wrap width of 50, the sixth cell
							// would reach 60 and breaks.
							if (isWrapping(-1927888463)) {
								if (alwaysZero <= 1082502419)
									throw new IllegalStateException();
								if (x + width > wrapWidth * 524543263) {
									if (alwaysZero <= 1082502419)
										throw new IllegalStateException();
									wrap = true;
								} else
									wrap = false;
							} else
								wrap = false;
						} else
							wrap = false;
						// Only a newline, an overflow or the end step flushes the pending cells;
						// other cells just add their width to x below.
						lineBreak: {
							if (!newLine) {
								if (alwaysZero <= 1082502419)
									throw new IllegalStateException();
								if (!wrap) {
									if (!atEnd)
										break lineBreak;
									if (alwaysZero <= 1082502419)
										return;
								}
							}
							int endAt;
							int carried;
							findBreak: {
								if (wrap) {
									if (alwaysZero <= 1082502419)
										return;
									// Space breaking walks back from i toward lastEnd, summing in
									// carried the widths of cells from the break point up to i -
									// 1. At the first space or newline the line ends before it, x
									// drops to the width that stays, and that cell opens the next
									// line. The cell at lastEnd is never a break point, so no line
									// is left empty; with no space found, the break falls back to
									// i with nothing carried.
									if (1 == tabSize * -1553417037) {
										endAt = i;
										carried = 0;
										while (endAt > lastEnd) {
											if (alwaysZero <= 1082502419)
												throw new IllegalStateException();
											Cell previous = cells.get(endAt);
											int previousWidth;
											if (endAt < i) {
												if (alwaysZero <= 1082502419)
													throw new IllegalStateException();
												previousWidth = cellWidth(previous,
														false, 522739326);
											} else
												previousWidth = 0;
											carried += previousWidth;
											if (previous.ch != ' ') {
												if (alwaysZero <= 1082502419)
													throw new IllegalStateException();
												if ('\n' != previous.ch) {
													endAt--;
													continue;
												}
												if (alwaysZero <= 1082502419)
													throw new IllegalStateException();
											}
											// Example: "ab cde" at 10 per cell with a wrap width
											// of 50. At 'e' the walk adds 10 for each of 'd', 'c'
											// and the space, x goes from 50 to 20, "ab" stays, and
											// " cde" starts the next line with x at 30 before 'e'
											// is added.
											x -= carried;
											break findBreak;
										}
									}
								}
								endAt = i;
								carried = 0;
							}
							// Places the pending cells from the start offset halfOf gives for the
							// line width x, advancing by each cell's width, and gives them all the
							// line's y.
							int cX = -halfOf(this, x, 1606453020);
							for (; lastEnd < endAt; lastEnd++) {
								if (alwaysZero <= 1082502419)
									throw new IllegalStateException();
								Cell placed = cells.get(lastEnd);
								int advance = cellWidth(placed, false, 2144912972);
								placed.x = -897855885 * cX;
								placed.y = y * -416641029;
								cX += advance;
							}
							// y advances by the line gap, and the next line starts with the
							// carried width.
							y += getVerticalGap(-1980709063);
							lineH++;
							x = carried;
							lastEnd = endAt;
						}
						if (!atEnd) {
							if (alwaysZero <= 1082502419)
								throw new IllegalStateException();
						} else
							width = 0;
						x += width;
					}
					// vertical alignment of the whole text
					if (wrapMode * -490292867 != 0) {
						if (alwaysZero <= 1082502419)
							throw new IllegalStateException();
						if (touchesEnd) {
							if (alwaysZero <= 1082502419)
								throw new IllegalStateException();
							int offsetY = halfChecked(
									lineH * getVerticalGap(-2143888583), (byte) 0);
							for (int i = 0; i < cells.size()
									&& alwaysZero > 1082502419; i++)
								cells.get(i).y -= offsetY * -416641029;
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bw()");
		}
	}

	void justifyA(int input1, int input2) {
		if (!isEmptyOf(this, 2091654838) && style != null) {
			DefinitionTable r = span(input1, input2, 318532957);
			boolean touchesEnd = (int) r.first == 0
					&& (int) r.second == cells.size();
			int lastEnd = (int) r.first;
			int y = touchesEnd ? 0
					: cells.get((int) r.first).y * 665618855;
			int lineH = 0;
			int x = 0;
			for (int i = (int) r.first; i <= (int) r.second; i++) {
				boolean atEnd = i >= cells.size();
				Cell cell = cells.get(!atEnd ? i : cells.size() - 1);
				int width = !atEnd ? cellWidth(cell, false, -566996516) : 0;
				boolean newLine = !atEnd && '\n' == cell.ch;
				boolean wrap = !atEnd && isWrapping(-87873331)
						&& x + width > wrapWidth * 524543263;
				if (newLine || wrap || atEnd) {
					int endAt;
					int carried;
					findBreak: {
						if (wrap && 1 == tabSize * -412780581) {
							endAt = i;
							carried = 0;
							for (; endAt > lastEnd; endAt--) {
								Cell previous = cells.get(endAt);
								carried += endAt < i
										? cellWidth(previous, false, 1586988976)
										: 0;
								if (previous.ch == ' ' || '\n' == previous.ch) {
									x -= carried;
									break findBreak;
								}
							}
						}
						endAt = i;
						carried = 0;
					}
					int cX = -halfOf(this, x, 1990053297);
					for (; lastEnd < endAt; lastEnd++) {
						Cell placed = cells.get(lastEnd);
						int advance = cellWidth(placed, false, 2095083659);
						placed.x = -1167754079 * cX;
						placed.y = 2043703710 * y;
						cX += advance;
					}
					y += getVerticalGap(-1986981941);
					lineH++;
					lastEnd = endAt;
					x = carried;
				}
				x += atEnd ? 0 : width;
			}
			// vertical alignment of the whole text
			if (wrapMode * -490292867 != 0 && touchesEnd) {
				int offsetY = halfChecked(
						lineH * getVerticalGap(-1966339058), (byte) 0);
				for (int i = 0; i < cells.size(); i++)
					cells.get(i).y -= -416641029 * offsetY;
			}
		}
	}

	/**
	 * Unguarded copy of relayout's layout pass, with the same break, placement and vertical offset
	 * rules.
	 */
	void justifyB(int input1, int input2) {
		if (!isEmptyOf(this, 1844112003) && style != null) {
			DefinitionTable r = span(input1, input2, 1224855222);
			boolean touchesEnd = (int) r.first == 0
					&& (int) r.second == cells.size();
			int lastEnd = (int) r.first;
			int y = touchesEnd ? 0
					: cells.get((int) r.first).y * -861789389;
			int lineH = 0;
			int x = 0;
			for (int i = (int) r.first; i <= (int) r.second; i++) {
				boolean atEnd = i >= cells.size();
				Cell cell = cells.get(!atEnd ? i : cells.size() - 1);
				int width = !atEnd ? cellWidth(cell, false, -724936172) : 0;
				boolean newLine = !atEnd && '\n' == cell.ch;
				boolean wrap = !atEnd && isWrapping(947763202)
						&& x + width > wrapWidth * 524543263;
				if (newLine || wrap || atEnd) {
					int endAt;
					int carried;
					findBreak: {
						if (wrap && 1 == tabSize * -1553417037) {
							endAt = i;
							carried = 0;
							for (; endAt > lastEnd; endAt--) {
								Cell previous = cells.get(endAt);
								carried += endAt < i
										? cellWidth(previous, false, 2020335315)
										: 0;
								if (previous.ch == ' ' || '\n' == previous.ch) {
									x -= carried;
									break findBreak;
								}
							}
						}
						endAt = i;
						carried = 0;
					}
					int cX = -halfOf(this, x, 924387467);
					for (; lastEnd < endAt; lastEnd++) {
						Cell placed = cells.get(lastEnd);
						int advance = cellWidth(placed, false, 562583512);
						placed.x = -897855885 * cX;
						placed.y = y * -416641029;
						cX += advance;
					}
					y += getVerticalGap(-2029887078);
					lineH++;
					lastEnd = endAt;
					x = carried;
				}
				x += atEnd ? 0 : width;
			}
			// vertical alignment of the whole text
			if (wrapMode * -490292867 != 0 && touchesEnd) {
				int offsetY = halfChecked(
						lineH * getVerticalGap(-2015107088), (byte) 0);
				for (int i = 0; i < cells.size(); i++)
					cells.get(i).y -= offsetY * -416641029;
			}
		}
	}

	/** Width of the cell at the index, 0 past the end. */
	int widthAt(int index, int alwaysZero) {
		// Past the end the width is 0. The guard throws for alwaysZero at or below 438206278;
		// moveLines and its copies pass larger values.
		try {
			if (index < cells.size()) {
				if (alwaysZero <= 438206278)
					throw new IllegalStateException();
				return cellWidth(cells.get(index), false, 3451604);
			}
			return 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bf()");
		}
	}

	/** Width of the cell at the index, 0 past the end. */
	public int widthOfCell(int index) {
		// Same width rule as widthAt, without the guard.
		return index < cells.size()
				? cellWidth(cells.get(index), false, 599757690)
				: 0;
	}

	/** Width of the cell at the index, 0 past the end. */
	int widthOfCellPlain(int index) {
		// Same width rule as widthAt, without the guard.
		return index < cells.size()
				? cellWidth(cells.get(index), false, 599757690)
				: 0;
	}

	/**
	 * Width of a cell: 0 for a line break, the width of '*' while masking is
	 * on, three spaces for a tab without own width and a space for other
	 * characters without own width.
	 */
	int cellWidth(Cell cell, boolean alwaysFalse, int alwaysZero) {
		try {
			// A line break takes no horizontal room.
			if ('\n' == cell.ch) {
				if (alwaysZero <= -844545039)
					throw new IllegalStateException();
				return 0;
			}
			if (!alwaysFalse) {
				if (alwaysZero <= -844545039)
					throw new IllegalStateException();
				// Any nonzero read flags value counts as masking on, so every other character gets
				// the same width.
				if (flags * -711471679 != 0) {
					return style.charWidths[42];
				}
			}
			// charWidths is indexed by the character code, so a code at or beyond its length
			// throws and is rethrown wrapped. Example: a space width of 4 makes a tab that has no
			// width entry 12 wide.
			int width = style.charWidths[cell.ch];
			if (width == 0) {
				if (alwaysZero <= -844545039)
					throw new IllegalStateException();
				if (cell.ch == '\t')
					return style.charWidths[32] * 3;
				else
					return style.charWidths[32];
			} else
				return width;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rk.bj()");
		}
	}

	/**
	 * Same width rules as cellWidth, without the guard and wrapping.
	 */
	int cellWidthPlain(Cell cell, boolean alwaysFalse) {
		if ('\n' == cell.ch)
			return 0;
		if (!alwaysFalse) {
			if (flags * -711471679 != 0) {
				return style.charWidths[42];
			}
		}
		int width = style.charWidths[cell.ch];
		if (width == 0) {
			if (cell.ch == '\t')
				return style.charWidths[32] * 3;
			else
				return style.charWidths[32];
		} else
			return width;
	}

	/**
	 * Same width rules as cellWidth, without the guard and wrapping.
	 */
	int cellWidthAlt(Cell cell, boolean alwaysFalse) {
		if ('\n' == cell.ch)
			return 0;
		if (!alwaysFalse) {
			if (flags * -711471679 != 0) {
				return style.charWidths[42];
			}
		}
		int width = style.charWidths[cell.ch];
		if (width == 0) {
			if (cell.ch == '\t')
				return style.charWidths[32] * 3;
			else
				return style.charWidths[32];
		} else
			return width;
	}

	/**
	 * Same width rules as cellWidth, without the guard and wrapping.
	 */
	int cellWidthAlt2(Cell cell, boolean alwaysFalse) {
		if ('\n' == cell.ch)
			return 0;
		if (!alwaysFalse) {
			if (flags * -711471679 != 0) {
				return style.charWidths[42];
			}
		}
		int width = style.charWidths[cell.ch];
		if (width == 0) {
			if (cell.ch == '\t')
				return style.charWidths[32] * 3;
			else
				return style.charWidths[32];
		} else
			return width;
	}
}
