/*
 * Keeps an editable run of characters as a list of Cell glyphs and arranges them into lines for
 * display. Setters for font metrics, wrap width, line gap, alignment, vertical mode, break mode,
 * line limit and masking store the new value and then lay out the whole list again. Edits insert
 * or remove cells and then lay out only the lines they touch. The layout pass writes each cell's
 * horizontal position into its width field and its line's vertical position into its offset field.
 * Hit testing, caret movement by line, line counts, widths and heights all read those two fields
 * back. The int settings and cell positions are kept in scaled form, so every read and write has
 * to go through the matching multiplier.
 */
import java.util.ArrayList;

public class TextLayout {

	static int instanceCount;
	
	static final int DEFAULT_MODE = 0;
	static final int NO_BREAK = 0;
	static final int WRAP_WORD = 1;
	static final int ALIGN_RIGHT = 2;
	static final int SPACE_CODE = 32;

	/**
	 * Public alignment and wrap values; alignOffset treats alignment 0 as left, 1 as centred and 2
	 * as right-aligned.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int WRAP_CHAR = 1;

	// The int fields hold scaled values; each is read back through its matching multiplier.
	int alignment = 0;
	/**
	 * Vertical mode, read through -490292867. It sets how far an edit's relayout reaches. After a
	 * full layout, a non-zero value also moves the lines up: by half the text height in mode 1 and
	 * by all of it in mode 2.
	 */
	int wrapMode = 0;
	/**
	 * Break mode, read through -1553417037. In mode 1 an overflowing line is split at the last
	 * space before the overflow; any other value splits right before the overflowing glyph.
	 */
	int breakMode = 0;
	/**
	 * Line limit, read through -3681349. Above 1 the text wraps at wrapWidth, and a non-zero value
	 * makes insertText remove input that pushes the line count past it.
	 */
	int maxLines = -145881459;
	/**
	 * Step between successive line y values, and the height of a line's hit band. While it is
	 * still 0, installing metrics seeds it from the metrics.
	 */
	int lineGap = 0;
	/**
	 * Pixel width at which multi-line text wraps. The width setters store Integer.MAX_VALUE
	 * instead of any value below twice the line spacing, which turns wrapping off.
	 */
	int wrapWidth = -331175647;
	/**
	 * While this reads back non-zero, measureGlyph gives every non-newline glyph the width of
	 * charWidths[42], unless the caller is measuring for the caret.
	 */
	int scrollOffset = 0;
	
	boolean enabled = true;
	/**
	 * Raw list of Cell objects in text order. After layout, a cell's width field holds its x
	 * position and its offset field holds its line's y position.
	 */
	ArrayList glyphs = new ArrayList();
	/**
	 * Null until set. Layout, hit testing and caret movement return early while it is null.
	 */
	FontMetrics2 metrics;

	/**
	 * Measures one cell. A newline takes no width, and a character whose table width is zero falls
	 * back to the space width (three spaces for a tab).
	 */
	int glyphWidthOf(Cell c, boolean forCaret) {
		if ('\n' == c.character) {
			return 0;
		}
		if (!forCaret && this.scrollOffset * -711471679 != 0) {
			return this.metrics.charWidths[42];
		}
		int width = this.metrics.charWidths[c.character];
		if (width == 0) {
			if (c.character == '\t') {
				return this.metrics.charWidths[32] * 3;
			}
			return this.metrics.charWidths[32];
		}
		return width;
	}

	public void setWrapWidth(int newWidth) {
		// Widths below two line heights turn wrapping off. With lineSpacing 12, a request of 20 is
		// below 24 and is stored as Integer.MAX_VALUE.
		if (this.metrics != null && newWidth < 2 * this.metrics.lineSpacing) {
			newWidth = Integer.MAX_VALUE;
		}
		// Relayout runs only when the stored width actually changes, so setting the same width
		// again does no work.
		if (newWidth != this.wrapWidth * 524543263) {
			this.wrapWidth = newWidth * -1816308001;
			this.relayout(-346087628);
		}
	}

	boolean isMultiLineFlag() {
		return this.maxLines * 363531912 > 1;
	}

	/**
	 * Moves caret position start by direction lines, up for a negative direction, keeping the
	 * caret's x as close as it can. Returns 0 when metrics are missing, the text is empty or start
	 * lies past the end.
	 */
	public int nextWordBoundary(int start, int direction) {
		if (this.metrics == null || isEmpty(this, 1870981913) || start > this.glyphs.size()) {
			return 0;
		}
		int tmp = 0;
		if (direction > 0) {
			tmp = 1;
		} else {
			direction = -direction;
			tmp = -1;
		}
		int xx = 0;
		int lastLineStart = 0;
		// xx is the caret's x: the right edge of the glyph before it, which is its stored x plus
		// its display width. lastLineStart is that glyph's line y.
		if (start > 0) {
			Cell glyph = (Cell) this.glyphs.get(start - 1);
			xx = glyph.width * -1333754181 + this.getGlyphWidthAlt(start - 1, 1691566725);
			lastLineStart = glyph.offset * -861789389;
		} else if (-1 == tmp && start == 0) {
			return 0;
		}
		// A forward walk stops after position size and a backward walk after position 1, so the
		// loop never visits caret position 0.
		int endAt = (1 == tmp) ? (this.glyphs.size() + 1) : 0;
		// In this method targetX holds the best distance found so far. The value 16777215 marks
		// that no candidate on the target line has been seen yet.
		int targetX = 16777215;
		int lineCount = 0;
		// Position i is judged by the glyph just before it (index i - 1). A change in that glyph's
		// line y counts as one more line crossed.
		for (int i = start + tmp; endAt != i; i += tmp) {
			Cell glyph2 = (Cell) this.glyphs.get(i - 1);
			if (lastLineStart != glyph2.offset * -861789389) {
				++lineCount;
				lastLineStart = glyph2.offset * -861789389;
				// Once the walk has passed the target line, the best candidate already saved in
				// start is the answer.
				if (lineCount > direction) {
					return start;
				}
			}
			if (direction == lineCount) {
				int newX = glyph2.width * -1333754181 + this.getGlyphWidthAlt(i - 1, 1953898701);
				int effort = Math.abs(newX - xx);
				// Along one line the distance first shrinks and then grows, so the first candidate
				// that does not improve ends the search. Example: caret x 30 and right edges 10,
				// 22, 34, 46 give distances 20, 8, 4, 16, so the caret lands after the third
				// glyph.
				if (effort >= targetX) {
					return start;
				}
				targetX = effort;
				start = i;
			}
		}
		// A forward walk that runs off the end leaves the caret at the end of the text.
		if (tmp == 1) {
			return this.glyphs.size();
		}
		if (lastLineStart != 0) {
			++lineCount;
		}
		// No glyph on the target line was reached, so the caret goes to the start.
		if (16777215 == targetX) {
			return 0;
		}
		// Position 0 is taken to lie xx away from the caret's x. It wins when it reaches the
		// target line and that distance is below the best one found.
		if (lineCount == direction && xx < targetX) {
			return 0;
		}
		return start;
	}

	/**
	 * Chooses the glyph span to lay out again after an edit of [start, end), using the same rules
	 * as getLineRange but without payload checks or exception wrapping.
	 */
	ObjectPair getLineRangeAlt(int start, int end) {
		int a = Math.min(start, end);
		int b = Math.max(start, end);
		int glyphCount = this.glyphs.size();
		if (a == 0 && b == glyphCount) {
			return new ObjectPair(0, glyphCount);
		}
		int lineStart = findLineStart(this, a, false, -374660051);
		int lineEnd = findLineEnd(this, b, false, -1182384931);

		switch (this.wrapMode * -490292867) {
			case 0:
				if (this.alignment * 1153093675 == 0) {
					return new ObjectPair(lineStart, glyphCount);
				} else {
					int srcStartFixed = findLineStart(this, a, true, 44853903);
					return new ObjectPair(srcStartFixed, glyphCount);
				}
			case 1:
				return new ObjectPair(0, glyphCount);
			case 2:
				if (this.alignment * 1153093675 == 2) {
					return new ObjectPair(0, lineEnd);
				} else {
					int srcEndFixed = findLineEnd(this, b, true, -1182384931);
					return new ObjectPair(0, srcEndFixed);
				}
			default:
				return new ObjectPair(0, glyphCount);
		}
	}

	/**
	 * Returns the index of the last glyph on the line that holds index; with force it returns the
	 * last glyph on the following line instead. Returns the glyph count when the walk reaches the
	 * end or index is out of range. Example: offsets 0,0,12,12,24 and index 0 give 1, or 3 with
	 * force.
	 */
	int findLineEndLoose(int index, boolean force) {
		if (index >= this.glyphs.size()) {
			return this.glyphs.size();
		}
		int currentOffset = ((Cell) this.glyphs.get(index)).offset * -861789389;
		for (; index < this.glyphs.size() - 1; ++index) {
			int nextOffset = ((Cell) this.glyphs.get(index + 1)).offset * -861789389;
			// After layout, line y values only grow along the list, so a larger y on the next
			// glyph marks a line boundary.
			if (nextOffset > currentOffset) {
				if (!force) {
					return index;
				}
				currentOffset = ((Cell) this.glyphs.get(index + 1)).offset * -861789389;
				force = false;
			}
		}
		return this.glyphs.size();
	}

	// Moves the caret by the given number of lines, keeping the closest x position.
	public int moveCaret(int offset, int lineDelta, int payload) {
		try {
			if (this.metrics != null) {
				// Each payload check in this method throws unless payload is 1132980169. The
				// exception then goes through the wrapping in the catch block.
				if (payload != 1132980169) {
					throw new IllegalStateException();
				}
				if (!isEmpty(this, 1853176966)) {
					if (payload != 1132980169) {
						throw new IllegalStateException();
					}
					// A caret position past the end of the text gives 0.
					if (offset > this.glyphs.size()) {
						if (payload != 1132980169) {
							throw new IllegalStateException();
						}
						return 0;
					}
					int tmp;
					if (lineDelta > 0) {
						if (payload != 1132980169) {
							throw new IllegalStateException();
						}
						tmp = 1;
					} else {
						lineDelta = -lineDelta;
						tmp = -1;
					}
					int targetX;
					int lastLineStart;
					// targetX is the caret's x, the right edge of the glyph before it. At position
					// 0 going down, both the x and the starting line y are 0.
					if (offset > 0) {
						int previous = offset - 1;
						Cell glyph = (Cell) this.glyphs.get(previous);
						targetX = glyph.width * -1333754181 + this.getGlyphWidthAlt(previous, 1155230731);
						lastLineStart = glyph.offset * -861789389;
					} else {
						if (-1 == tmp) {
							if (payload != 1132980169) {
								throw new IllegalStateException();
							}
							if (offset == 0) {
								if (payload != 1132980169) {
									throw new IllegalStateException();
								}
								return 0;
							}
						}
						lastLineStart = 0;
						targetX = 0;
					}
					int endAt;
					if (1 == tmp) {
						if (payload != 1132980169) {
							throw new IllegalStateException();
						}
						endAt = this.glyphs.size() + 1;
					} else {
						endAt = 0;
					}
					int lineIndex = 0;
					// The value 16777215 means no candidate on the target line yet; the code after
					// the loop checks for it again.
					int bestDeviation = 16777215;
					for (int i = tmp + offset; endAt != i; i += tmp) {
						if (payload != 1132980169) {
							throw new IllegalStateException();
						}
						int index = i - 1;
						Cell glyph = (Cell) this.glyphs.get(index);
						// Moving into another line shows up as a change in the y stored in the
						// glyph before position i.
						if (lastLineStart != glyph.offset * -861789389) {
							++lineIndex;
							lastLineStart = glyph.offset * -861789389;
							if (lineIndex > lineDelta) {
								if (payload != 1132980169) {
									throw new IllegalStateException();
								}
								return offset;
							}
						}
						if (lineDelta == lineIndex) {
							if (payload != 1132980169) {
								throw new IllegalStateException();
							}
							// Distance from the caret's x to the right edge of glyph index. The
							// first candidate that does not improve ends the search, because along
							// one line this distance falls and then rises.
							int effort = Math.abs(glyph.width * -1333754181 + this.getGlyphWidthAlt(index, 645962964) - targetX);
							if (effort >= bestDeviation) {
								return offset;
							}
							if (payload != 1132980169) {
								throw new IllegalStateException();
							}
							bestDeviation = effort;
							offset = i;
						}
					}
					// Moving down past the last glyph puts the caret at the end of the text.
					if (tmp == 1) {
						if (payload != 1132980169) {
							throw new IllegalStateException();
						}
						return this.glyphs.size();
					}
					if (lastLineStart != 0) {
						if (payload != 1132980169) {
							throw new IllegalStateException();
						}
						++lineIndex;
					}
					// The target line was never reached, so the caret returns to the start of the
					// text.
					if (16777215 == bestDeviation) {
						return 0;
					}
					if (payload != 1132980169) {
						throw new IllegalStateException();
					}
					// Position 0 is not visited by the backward walk. It is picked here only when
					// the target line was reached and the caret's x is below the best distance.
					if (lineIndex != lineDelta || targetX >= bestDeviation) {
						return offset;
					}
					return 0;
				}
			}
			return 0;
		} catch (RuntimeException e) {
			// Any RuntimeException, including those from the payload checks, is passed to
			// ErrorReporter.wrap with a fixed label, and the result is thrown.
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.av(").append(')').toString());
		}
	}

	/**
	 * Uses the same walk as findLineEndLoose: the last glyph index of the line at index, one line
	 * further with force, and the glyph count at the end.
	 */
	int findLineEndAlt(int index, boolean force) {
		if (index >= this.glyphs.size()) {
			return this.glyphs.size();
		}
		int currentOffset = ((Cell) this.glyphs.get(index)).offset * -861789389;
		for (; index < this.glyphs.size() - 1; ++index) {
			int nextOffset = ((Cell) this.glyphs.get(index + 1)).offset * -861789389;
			if (nextOffset > currentOffset) {
				if (!force) {
					return index;
				}
				currentOffset = ((Cell) this.glyphs.get(index + 1)).offset * -861789389;
				force = false;
			}
		}
		return this.glyphs.size();
	}

	/**
	 * Display width of the glyph at index, or 0 when index is at or past the end of the text.
	 */
	public int getGlyphWidthAt(int index) {
		return (index < this.glyphs.size())
				? this.measureGlyph((Cell) this.glyphs.get(index), false, 599757690)
				: 0;
	}

	/**
	 * Uses the same line-by-line caret walk as nextWordBoundary. start is the caret position, and
	 * the sign of direction chooses down or up.
	 */
	public int nextWordBoundaryAlt(int start, int direction) {
		if (this.metrics == null || isEmpty(this, 1999672786) || start > this.glyphs.size()) {
			return 0;
		}
		int tmp = 0;
		if (direction > 0) {
			tmp = 1;
		} else {
			direction = -direction;
			tmp = -1;
		}
		int xx = 0;
		int lastLineStart = 0;
		if (start > 0) {
			Cell glyph = (Cell) this.glyphs.get(start - 1);
			xx = glyph.width * -1333754181 + this.getGlyphWidthAlt(start - 1, 1030249162);
			lastLineStart = glyph.offset * -861789389;
		} else if (-1 == tmp && start == 0) {
			return 0;
		}
		int endAt = (1 == tmp) ? (this.glyphs.size() + 1) : 0;
		int targetX = 16777215;
		int lineCount = 0;
		for (int i = start + tmp; endAt != i; i += tmp) {
			Cell glyph2 = (Cell) this.glyphs.get(i - 1);
			if (lastLineStart != glyph2.offset * -861789389) {
				++lineCount;
				lastLineStart = glyph2.offset * -861789389;
				if (lineCount > direction) {
					return start;
				}
			}
			if (direction == lineCount) {
				int newX = glyph2.width * -1333754181 + this.getGlyphWidthAlt(i - 1, 621888933);
				int effort = Math.abs(newX - xx);
				if (effort >= targetX) {
					return start;
				}
				targetX = effort;
				start = i;
			}
		}
		if (tmp == 1) {
			return this.glyphs.size();
		}
		if (lastLineStart != 0) {
			++lineCount;
		}
		if (16777215 == targetX) {
			return 0;
		}
		if (lineCount == direction && xx < targetX) {
			return 0;
		}
		return start;
	}

	/**
	 * Chooses the relayout span by the same rules as getLineRangeAlt.
	 */
	ObjectPair getLineRangeSimple(int start, int end) {
		int a = Math.min(start, end);
		int b = Math.max(start, end);
		int glyphCount = this.glyphs.size();
		if (a == 0 && b == glyphCount) {
			return new ObjectPair(0, glyphCount);
		}
		int lineStart = findLineStart(this, a, false, -1424252170);
		int lineEnd = findLineEnd(this, b, false, -1182384931);

		switch (this.wrapMode * -490292867) {
			case 0:
				if (this.alignment * 1153093675 == 0) {
					return new ObjectPair(lineStart, glyphCount);
				} else {
					int srcStartFixed = findLineStart(this, a, true, -1138292166);
					return new ObjectPair(srcStartFixed, glyphCount);
				}
			case 1:
				return new ObjectPair(0, glyphCount);
			case 2:
				if (this.alignment * 1153093675 == 2) {
					return new ObjectPair(0, lineEnd);
				} else {
					int srcEndFixed = findLineEnd(this, b, true, -1182384931);
					return new ObjectPair(0, srcEndFixed);
				}
			default:
				return new ObjectPair(0, glyphCount);
		}
	}

	/**
	 * Line-end walk identical in steps to findLineEndLoose.
	 */
	int findLineEndNarrow(int index, boolean force) {
		if (index >= this.glyphs.size()) {
			return this.glyphs.size();
		}
		int currentOffset = ((Cell) this.glyphs.get(index)).offset * -861789389;
		for (; index < this.glyphs.size() - 1; ++index) {
			int nextOffset = ((Cell) this.glyphs.get(index + 1)).offset * -861789389;
			if (nextOffset > currentOffset) {
				if (!force) {
					return index;
				}
				currentOffset = ((Cell) this.glyphs.get(index + 1)).offset * -861789389;
				force = false;
			}
		}
		return this.glyphs.size();
	}

	/**
	 * Display width of the glyph at index, or 0 past the end. For in-range indexes, a payload at
	 * or below 438206278 throws. The caret walks add this width to a glyph's x to get its right
	 * edge.
	 */
	int getGlyphWidthAlt(int index, int payload) {
		try {
			int size = this.glyphs.size();
			int width = 0;
			if (index < size) {
				if (payload <= 438206278) {
					throw new IllegalStateException();
				}
				width = this.measureGlyph((Cell) this.glyphs.get(index), false, 3451604);
			}
			return width;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bf(").append(')').toString());
		}
	}

	/**
	 * Line-end walk identical in steps to findLineEndLoose.
	 */
	int findLineEndStrict(int index, boolean force) {
		if (index >= this.glyphs.size()) {
			return this.glyphs.size();
		}
		int currentOffset = ((Cell) this.glyphs.get(index)).offset * -861789389;
		for (; index < this.glyphs.size() - 1; ++index) {
			int nextOffset = ((Cell) this.glyphs.get(index + 1)).offset * -861789389;
			if (nextOffset > currentOffset) {
				if (!force) {
					return index;
				}
				currentOffset = ((Cell) this.glyphs.get(index + 1)).offset * -861789389;
				force = false;
			}
		}
		return this.glyphs.size();
	}

	/**
	 * Measures a cell by the same rules as measureGlyph, without payload checks or exception
	 * wrapping.
	 */
	int measureGlyphAlt(Cell c, boolean forCaret) {
		if ('\n' == c.character) {
			return 0;
		}
		if (!forCaret && this.scrollOffset * -711471679 != 0) {
			return this.metrics.charWidths[42];
		}
		int width = this.metrics.charWidths['\uffff' & c.character];
		if (width == 0) {
			if (c.character == '\t') {
				return this.metrics.charWidths[32] * 3;
			}
			return this.metrics.charWidths[32];
		}
		return width;
	}

	/**
	 * Line-end walk identical in steps to findLineEndLoose.
	 */
	int findLineEndWide(int index, boolean force) {
		if (index >= this.glyphs.size()) {
			return this.glyphs.size();
		}
		int currentOffset = ((Cell) this.glyphs.get(index)).offset * -861789389;
		for (; index < this.glyphs.size() - 1; ++index) {
			int nextOffset = ((Cell) this.glyphs.get(index + 1)).offset * -861789389;
			if (nextOffset > currentOffset) {
				if (!force) {
					return index;
				}
				currentOffset = ((Cell) this.glyphs.get(index + 1)).offset * -861789389;
				force = false;
			}
		}
		return this.glyphs.size();
	}

	/**
	 * Instance form of findLineEnd. Whenever the loop runs, the payload must be -1182384931 or the
	 * walk throws.
	 */
	int findLineEndChecked(int index, boolean force, int payload) {
		try {
			if (index < this.glyphs.size()) {
				int currentOffset = ((Cell) this.glyphs.get(index)).offset * -861789389;
				for (; index < this.glyphs.size() - 1; ++index) {
					if (payload != -1182384931) {
						throw new IllegalStateException();
					}
					int nextOffset = ((Cell) this.glyphs.get(index + 1)).offset * -861789389;
					if (nextOffset > currentOffset) {
						if (!force) {
							if (payload != -1182384931) {
								throw new IllegalStateException();
							}
							return index;
						}
						currentOffset = ((Cell) this.glyphs.get(index + 1)).offset * -861789389;
						force = false;
					}
				}
			}
			return this.glyphs.size();
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bs(").append(')').toString());
		}
	}

	// Range of glyphs whose position may change when [start, end) is edited.
	ObjectPair getLineRange(int start, int end, int payload) {
		try {
			int a = Math.min(start, end);
			int b = Math.max(start, end);
			int glyphCount = this.glyphs.size();
			// An edit span that covers the whole text from 0 to the end needs a full layout, so it
			// is returned unchanged.
			if (a == 0) {
				if (payload == -1089469808) {
					throw new IllegalStateException();
				}
				if (b == glyphCount) {
					if (payload == -1089469808) {
						throw new IllegalStateException();
					}
					return new ObjectPair(0, glyphCount);
				}
			}
			// lineStart is the first glyph of the line that holds a. lineEnd is the last glyph of
			// the line that holds b, or the text length.
			int lineStart = findLineStart(this, a, false, 1201326832);
			int lineEnd = findLineEnd(this, b, false, -1182384931);

			// The vertical mode decides how far the span reaches. Mode 0 lays out from the edited
			// line to the end, mode 1 lays out everything, and mode 2 lays out from the top down
			// to the edit.
			switch (this.wrapMode * -490292867) {
				case 0:
					// With left alignment the span starts at the edited line. Otherwise force
					// moves the start back one more line break, to the start of the line above.
					if (this.alignment * 1153093675 == 0) {
						if (payload == -1089469808) {
							throw new IllegalStateException();
						}
						return new ObjectPair(lineStart, glyphCount);
					}
					return new ObjectPair(findLineStart(this, a, true, -27300963), glyphCount);
				case 1:
					return new ObjectPair(0, glyphCount);
				case 2:
					// In mode 2 the span ends at the edited line only for alignment 2; other
					// alignments reach one line further down.
					if (this.alignment * 1153093675 == 2) {
						if (payload == -1089469808) {
							throw new IllegalStateException();
						}
						return new ObjectPair(0, lineEnd);
					}
					int srcEndFixed = findLineEnd(this, b, true, -1182384931);
					return new ObjectPair(0, srcEndFixed);
				// Any other vertical mode lays out the whole text.
				default:
					return new ObjectPair(0, glyphCount);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bt(").append(')').toString());
		}
	}

	/**
	 * Height of the laid-out text: the last glyph's line y plus one lineSpacing, or 0 when empty.
	 * Example: a last line at y 24 with lineSpacing 12 gives 36.
	 */
	public static int lastLineOffset(TextLayout layout) {
		if (layout == null) {
			layout.peekLastGlyph();
		}
		int height;
		if (isEmpty(layout, 1958221881)) {
			height = 0;
		} else {
			int lineSpacing = layout.metrics.lineSpacing;
			height = ((Cell) layout.glyphs.get(layout.glyphs.size() - 1)).offset * -861789389 + lineSpacing;
		}
		return height;
	}

	/**
	 * True when the list holds no glyphs. Nearly every query checks this before reading the last
	 * glyph.
	 */
	public static boolean isEmpty(TextLayout layout, int payload) {
		if (layout == null) {
			layout.hasNoGlyphs(payload);
		}
		try {
			return layout.glyphs.isEmpty();
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.an(").append(')').toString());
		}
	}

	/**
	 * Reads scrollOffset back through its multiplier; a non-zero result means glyphs are measured
	 * with the masking width.
	 */
	public static int getScrollOffset(TextLayout layout, int payload) {
		if (layout == null) {
			layout.getGlyphWidthAt(payload);
		}
		int i;
		try {
			i = layout.scrollOffset;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bq(").append(')').toString());
		}
		return i * -711471679;
	}

	/**
	 * Returns the cell at index. An out-of-range index makes ArrayList.get throw, and the
	 * exception is wrapped.
	 */
	public static Cell getGlyph(TextLayout layout, int index, int payload) {
		if (layout == null) {
			layout.cellAt(index, index);
		}
		try {
			return (Cell) layout.glyphs.get(index);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ap(").append(')').toString());
		}
	}

	/**
	 * Rebuilds the text from the cells' characters in list order, with the builder sized to the
	 * glyph count. Newline cells come back as newline characters.
	 */
	public static String getText(TextLayout layout) {
		if (layout == null) {
			layout.lastWidth();
		}
		if (isEmpty(layout, 1978185404)) {
			return "";
		}
		StringBuilder builder = new StringBuilder(layout.getGlyphCount(1860316657));
		for (int i = 0; i < layout.getGlyphCount(1401913687); ++i) {
			builder.append(getGlyph(layout, i, 1157310996).character);
		}
		return builder.toString();
	}

	/**
	 * Builds a TextCursor with the smaller position first. Equal positions, or either position
	 * past the end, give the empty cursor (0, 0).
	 */
	public static TextCursor makeRange(TextLayout layout, int first, int last) {
		if (layout == null) {
			layout.removeRangeWrap(first, first);
		}
		if (first == last) {
			return new TextCursor(layout, 0, 0);
		}
		if (first > layout.glyphs.size() || last > layout.glyphs.size()) {
			return new TextCursor(layout, 0, 0);
		}
		if (last < first) {
			return new TextCursor(layout, last, first);
		}
		return new TextCursor(layout, first, last);
	}

	/**
	 * Replaces the whole text. It clears the list, then appends str with max 0, which insertText
	 * treats as no length limit; that insertion also triggers the layout.
	 */
	public static ScaledValue setText(TextLayout layout, String str) {
		if (layout == null) {
			layout.isBlank();
		}
		clear2(layout, (byte) 116);
		return layout.appendText(str, 0, -1421172660);
	}

	/**
	 * Empties the glyph list without laying anything out. The text-replacing callers follow it
	 * with an append, which does the layout.
	 */
	public static void clear2(TextLayout layout, byte flag) {
		if (layout == null) {
			layout.clear(flag);
		}
		try {
			layout.glyphs.clear();
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.az(").append(')').toString());
		}
	}

	/**
	 * Last cell, or null when the text is empty.
	 */
	public static Cell getLastGlyph(TextLayout layout) {
		if (layout.glyphs.isEmpty()) {
			return null;
		}
		return (Cell) layout.glyphs.get(layout.glyphs.size() - 1);
	}

	/**
	 * Counts lines as the content height divided by lineSpacing. With the last line at y 24 and
	 * spacing 12 the height is 36, giving 3 lines; empty text gives 0.
	 */
	public static int getLineCount(TextLayout layout, byte flag) {
		if (layout == null) {
			return layout.countLines(flag);
		}
		try {
			return getContentWidth(layout, -1042880717) / layout.metrics.lineSpacing;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ab(").append(')').toString());
		}
	}

	/**
	 * Width of the widest line, measured from x 0 of the layout to the right edge of each line's
	 * last glyph.
	 */
	public static int getMaxLineWidth(TextLayout layout) {
		boolean empty = layout.glyphs.isEmpty();
		int lastOffset = -1;
		// With a single line, the last glyph's x plus its width is the answer, so no scan is
		// needed.
		if (!empty && getLineCount(layout, (byte) -1) == 1) {
			if (layout.glyphs.isEmpty()) {
				return 0;
			}
			return ((Cell) layout.glyphs.get(layout.glyphs.size() - 1)).width * -1333754181 + lastLineWidthOf(layout, 549418137);
		}
		int result = 0;
		// Scanning from the end, the first glyph met on each line is that line's last glyph. Its x
		// plus its width is that line's right end. lastOffset starts at -1 so the first glyph
		// always counts.
		for (int i = layout.glyphs.size() - 1; i >= 0; --i) {
			Cell glyph = (Cell) layout.glyphs.get(i);
			if (lastOffset != glyph.offset * -861789389) {
				result = Math.max(layout.measureGlyph(glyph, false, 1141832774) + glyph.width * -1333754181, result);
				lastOffset = glyph.offset * -861789389;
			}
		}
		return result;
	}

	/**
	 * Changes the masking value and lays out the whole text when it differs. Payload 251826107
	 * makes it return without storing anything.
	 */
	public void setScrollOffset(int n, int payload) {
		try {
			if (this.scrollOffset * -711471679 != n) {
				if (payload == 251826107) {
					return;
				}
				this.scrollOffset = n * 229196353;
				this.relayout(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.aa(").append(')').toString());
		}
	}

	/**
	 * Inserts str at position up to max glyphs (0 for no limit) and trims back to the line limit,
	 * following the same steps as insertText but without payload checks.
	 */
	public ScaledValue insertTextBounded(String str, int position, int max) {
		if (max == 0) {
			max = Integer.MAX_VALUE;
		}
		if (this.glyphs.size() >= max) {
			this.relayoutRange(position, position, 1246789373);
			return new ScaledValue(position, true);
		}
		this.glyphs.ensureCapacity(this.glyphs.size() + str.length());
		int insertAt = position;
		for (int i = 0; i < str.length() && this.glyphs.size() < max; ++i) {
			Cell cell = new Cell();
			cell.character = str.charAt(i);
			this.glyphs.add(insertAt, cell);
			++insertAt;
		}
		this.relayoutRange(position, insertAt, 1391933065);
		if (this.maxLines * -3681349 != 0 && getLineCount(this, (byte) -1) > this.maxLines * -1099794429) {
			while (position != insertAt) {
				--insertAt;
				this.deleteCharAt(insertAt, (byte) 15);
				if (getLineCount(this, (byte) -1) <= this.maxLines * -1667887496) {
					break;
				}
			}
			return new ScaledValue(insertAt, true);
		}
		return new ScaledValue(insertAt, false);
	}

	/**
	 * Stores a new break mode and lays out again only when it differs from the current one.
	 */
	public static void applyBreakMode(TextLayout layout, int mode) {
		if (layout.breakMode * -1553417037 != mode) {
			layout.breakMode = mode * -1529589125;
			layout.relayout(-346087628);
		}
	}

	/**
	 * Returns the text's height in pixels: the last line's y plus lineSpacing. For empty text it
	 * returns 0, which needs payload -1042880717 or the call throws.
	 */
	public static int getContentWidth(TextLayout layout, int payload) {
		if (layout == null) {
			layout.computeHeight(payload);
		}
		try {
			int height;
			if (isEmpty(layout, 1877355620)) {
				if (payload != -1042880717) {
					throw new IllegalStateException();
				}
				height = 0;
			} else {
				int lineSpacing = layout.metrics.lineSpacing;
				height = ((Cell) layout.glyphs.get(layout.glyphs.size() - 1)).offset * -861789389 + lineSpacing;
			}
			return height;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.as(").append(')').toString());
		}
	}

	/**
	 * Lays out the whole glyph list. Every layout setter calls it after changing a value.
	 */
	void relayout(int payload) {
		try {
			this.relayoutRange(0, this.glyphs.size(), 2002151726);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bo(").append(')').toString());
		}
	}

	/**
	 * Line gap read back through its multiplier. It is the step between line y values and the
	 * height of a line's hit band.
	 */
	public int getLineGap(int payload) {
		int gap;
		try {
			gap = this.lineGap;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ax(").append(')').toString());
		}
		return gap * 1744969267;
	}

	// Positions the glyphs of the affected lines, wrapping where needed.
	void relayoutRange(int start, int end, int payload) {
		try {
			if (!isEmpty(this, 1931546774)) {
				// A payload at or below 1082502419 stops this pass at whichever check it meets
				// first, either by returning or by throwing.
				if (payload <= 1082502419) {
					return;
				}
				if (this.metrics != null) {
					// Works on the span that getLineRange chooses for the edit. Only a full-text
					// span allows the vertical shift at the end.
					ObjectPair range = this.getLineRange(start, end, -2030242776);
					boolean isWholeContent;
					if (((Integer) range.first).intValue() == 0) {
						if (payload <= 1082502419) {
							throw new IllegalStateException();
						}
						isWholeContent = ((Integer) range.second).intValue() == this.glyphs.size();
					} else {
						isWholeContent = false;
					}
					// startIndex is the first glyph not yet placed. A partial layout continues
					// from the y of the span's first glyph, while a full layout starts at y 0.
					int startIndex = (Integer) range.first;
					int lineX = isWholeContent ? 0 : ((Cell) this.glyphs.get((Integer) range.first)).offset * -861789389;
					int lineCount = 0;
					int xx = 0;
					// When the span reaches the text length, the loop takes one extra step with i
					// == size. That step reuses the last cell and adds no width, so the final line
					// gets placed.
					for (int i = (Integer) range.first; i <= ((Integer) range.second).intValue(); ++i) {
						boolean afterEnd;
						if (i >= this.glyphs.size()) {
							if (payload <= 1082502419) {
								return;
							}
							afterEnd = true;
						} else {
							afterEnd = false;
						}
						int cellIndex;
						if (!afterEnd) {
							if (payload <= 1082502419) {
								throw new IllegalStateException();
							}
							cellIndex = i;
						} else {
							cellIndex = this.glyphs.size() - 1;
						}
						Cell cell = (Cell) this.glyphs.get(cellIndex);
						int charWidth;
						if (!afterEnd) {
							if (payload <= 1082502419) {
								throw new IllegalStateException();
							}
							charWidth = this.measureGlyph(cell, false, 1736536615);
						} else {
							charWidth = 0;
						}
						boolean newLine;
						if (!afterEnd) {
							if (payload <= 1082502419) {
								return;
							}
							if ('\n' == cell.character) {
								if (payload <= 1082502419) {
									throw new IllegalStateException();
								}
								newLine = true;
							} else {
								newLine = false;
							}
						} else {
							newLine = false;
						}
						boolean shouldWrap;
						if (!afterEnd) {
							if (payload <= 1082502419) {
								throw new IllegalStateException();
							}
							// Wrapping is checked only for multi-line layouts, when glyph i would
							// push the line past wrapWidth. Example: wrapWidth 100, xx 96 and a
							// glyph 8 wide give 104, so the line breaks before it.
							if (!this.isMultiLine(-1927888463)) {
								shouldWrap = false;
							} else {
								if (payload <= 1082502419) {
									throw new IllegalStateException();
								}
								if (xx + charWidth <= this.wrapWidth * 524543263) {
									shouldWrap = false;
								} else {
									if (payload <= 1082502419) {
										throw new IllegalStateException();
									}
									shouldWrap = true;
								}
							}
						} else {
							shouldWrap = false;
						}
						// A glyph that neither ends a line nor overflows just adds its width. A
						// newline, an overflow or the end step closes the current line.
						lineBreak: {
							if (!newLine) {
								if (payload <= 1082502419) {
									throw new IllegalStateException();
								}
								if (!shouldWrap) {
									if (!afterEnd) {
										break lineBreak;
									}
									if (payload <= 1082502419) {
										return;
									}
								}
							}
							int x2;
							int j;
							wordBreak: {
								if (shouldWrap) {
									if (payload <= 1082502419) {
										return;
									}
									// In break mode 1 the code walks back from the overflowing
									// glyph toward startIndex and stops at the nearest space or
									// newline. Along the way it adds into j the widths of the
									// glyphs it passes, that space included, but not glyph i.
									if (1 == this.breakMode * -1553417037) {
										x2 = i;
										j = 0;
										while (x2 > startIndex) {
											if (payload <= 1082502419) {
												throw new IllegalStateException();
											}
											Cell cc = (Cell) this.glyphs.get(x2);
											int ccWidth;
											if (x2 < i) {
												if (payload <= 1082502419) {
													throw new IllegalStateException();
												}
												ccWidth = this.measureGlyph(cc, false, 522739326);
											} else {
												ccWidth = 0;
											}
											j += ccWidth;
											if (cc.character != ' ') {
												if (payload <= 1082502419) {
													throw new IllegalStateException();
												}
												if ('\n' != cc.character) {
													--x2;
													continue;
												}
												if (payload <= 1082502419) {
													throw new IllegalStateException();
												}
											}
											// The split moves back to the space. The glyphs from
											// it up to i - 1 leave this line's width xx and carry
											// their width j into the next line.
											xx -= j;
											break wordBreak;
										}
									}
								}
								// When no space was found, or the line ended for another reason,
								// the line ends right before glyph i and the next line starts
								// empty.
								x2 = i;
								j = 0;
							}
							int lineStartPos = -alignOffset(this, xx, 1606453020);
							for (; startIndex < x2; ++startIndex) {
								if (payload <= 1082502419) {
									throw new IllegalStateException();
								}
								Cell word = (Cell) this.glyphs.get(startIndex);
								int w2 = this.measureGlyph(word, false, 2144912972);
								// The cell's width field receives its running x and its offset
								// field the line y, both stored in scaled form.
								word.width = -897855885 * lineStartPos;
								word.offset = lineX * -416641029;
								lineStartPos += w2;
							}
							// The next line starts one line gap lower. It already holds the
							// carried glyphs, whose width j becomes its starting xx.
							lineX += this.getLineGap(-1980709063);
							++lineCount;
							xx = j;
							startIndex = x2;
						}
						if (!afterEnd) {
							if (payload <= 1082502419) {
								throw new IllegalStateException();
							}
						} else {
							charWidth = 0;
						}
						// Glyph i joins the current line. A newline adds 0 here, so the newline
						// cell becomes the first cell of the next line.
						xx += charWidth;
					}
					// After a full layout in vertical mode 1 or 2, all lines move up by half or
					// all of the text height.
					if (this.wrapMode * -490292867 != 0) {
						if (payload <= 1082502419) {
							throw new IllegalStateException();
						}
						if (isWholeContent) {
							if (payload <= 1082502419) {
								throw new IllegalStateException();
							}
							// Example: 3 lines with gap 12 in mode 1 give a shift of 18, so the
							// line y values 0, 12 and 24 become -18, -6 and 6. The subtraction
							// works directly on the stored values.
							int be = this.alignOffsetAlt(lineCount * this.getLineGap(-2143888583), (byte) 0);
							for (int i = 0; i < this.glyphs.size(); ++i) {
								if (payload <= 1082502419) {
									return;
								}
								((Cell) this.glyphs.get(i)).offset -= be * -416641029;
							}
						}
					}
					return;
				}
				if (payload <= 1082502419) {
					throw new IllegalStateException();
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bw(").append(')').toString());
		}
	}

	/**
	 * Inserts str at the end of the text, limited to max glyphs, where 0 means no limit.
	 */
	ScaledValue appendText(String str, int max, int payload) {
		try {
			return this.insertText(str, this.glyphs.size(), max, 1655936297);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.af(").append(')').toString());
		}
	}

	/**
	 * Removes the single glyph at index through deleteRange and returns index, the caret position
	 * after the removal.
	 */
	public int deleteCharAt(int index, byte payload) {
		int end = index + 1;
		try {
			return deleteRange(this, index, end, -811850588);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.aw(").append(')').toString());
		}
	}

	/**
	 * Sets alignment and vertical mode together and lays out once if either one changed. It
	 * returns true in every case.
	 */
	public boolean setModesQuiet(int align, int wrap) {
		if (align != this.alignment * 1153093675 || wrap != this.wrapMode * -490292867) {
			this.alignment = align * 1834970755;
			this.wrapMode = wrap * -1779546155;
			this.relayout(-346087628);
		}
		return true;
	}

	// Index of the glyph at the given point.
	public static int indexAt(TextLayout layout, int x, int y, int payload) {
		if (layout == null) {
			return layout.moveCaretAlt(x, x, x);
		}
		try {
			FontMetrics2 metrics = layout.metrics;
			// Without metrics there is no layout to test against, so the result is 0.
			if (metrics == null) {
				if (payload == 1297038206) {
					throw new IllegalStateException();
				}
				return 0;
			}
			// On a multi-line layout, a point to the right of the wrap width maps past the last
			// glyph.
			if (layout.isMultiLine(437016950) && x > layout.wrapWidth * 524543263) {
				if (payload == 1297038206) {
					throw new IllegalStateException();
				}
				return layout.glyphs.size();
			}
			if (!layout.glyphs.isEmpty()) {
				if (payload == 1297038206) {
					throw new IllegalStateException();
				}
				for (int i = 0; i < layout.glyphs.size(); ++i) {
					if (payload == 1297038206) {
						throw new IllegalStateException();
					}
					Cell cell = (Cell) layout.glyphs.get(i);
					// A glyph's line owns the y values from its line y down to that y plus one
					// line gap.
					if (y <= cell.offset * -861789389 + layout.getLineGap(-2110778024)) {
						// y lies above this line, so the scan stops and the checks on the last
						// glyph below decide the result.
						if (y < cell.offset * -861789389) {
							if (payload == 1297038206) {
								throw new IllegalStateException();
							}
							break;
						}
						// x lies left of this glyph's start, so the point fell on the glyph before
						// it. Example: glyphs at x 0, 8 and 16 with x 12 stop at the third glyph
						// and return 1.
						if (x < cell.width * -1333754181) {
							if (payload == 1297038206) {
								throw new IllegalStateException();
							}
							return (i > 0) ? (i - 1) : 0;
						}
						int nextIndex = i + 1;
						if (nextIndex != layout.glyphs.size()) {
							if (payload == 1297038206) {
								throw new IllegalStateException();
							}
							// Glyphs inside a line are skipped; only a line's last glyph gets the
							// right-edge test.
							if (((Cell) layout.glyphs.get(nextIndex)).offset * -861789389 == cell.offset * -861789389) {
								continue;
							}

							int measured = layout.measureGlyph((Cell) layout.glyphs.get(i), false, 469474347);
							// A point inside the line's last glyph returns that glyph. A point
							// further right returns the first glyph of the next line.
							if (x < cell.width * -1333754181 + measured) {
								return i;
							}
							if (y <= cell.offset * -861789389 + layout.getLineGap(-2142496885)) {
								if (payload == 1297038206) {
									throw new IllegalStateException();
								}
								return nextIndex;
							}
						}
					}
				}

				// The last glyph of the text has no following glyph, so its box is tested here. A
				// miss returns the text length.
				Cell lastCell = (Cell) layout.glyphs.get(layout.glyphs.size() - 1);
				if (x >= lastCell.width * -1333754181) {
					if (payload == 1297038206) {
						throw new IllegalStateException();
					}
					if (x <= lastCell.width * -1333754181 + lastLineWidthOf(layout, 549418137)) {
						if (payload == 1297038206) {
							throw new IllegalStateException();
						}
						if (y >= lastCell.offset * -861789389) {
							if (payload == 1297038206) {
								throw new IllegalStateException();
							}
							if (y <= lastCell.offset * -861789389 + layout.getLineGap(-1960529041)) {
								if (payload == 1297038206) {
									throw new IllegalStateException();
								}
								return layout.glyphs.size() - 1;
							}
						}
					}
				}
			}
			return layout.glyphs.size();
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ae(").append(')').toString());
		}
	}

	/**
	 * Static form of setModesAlt. When the alignment is unchanged, the payload must be 1299513190
	 * or the call throws.
	 */
	public static boolean setModes(TextLayout layout, int align, int wrap, int payload) {
		if (layout == null) {
			layout.setModesAlt(align, align, align);
		}
		try {
			if (align == layout.alignment * 1153093675) {
				if (payload != 1299513190) {
					throw new IllegalStateException();
				}
				if (wrap == layout.wrapMode * -490292867) {
					return true;
				}
				if (payload != 1299513190) {
					throw new IllegalStateException();
				}
			}
			layout.alignment = align * 1834970755;
			layout.wrapMode = wrap * -1779546155;
			layout.relayout(-346087628);
			return true;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ah(").append(')').toString());
		}
	}

	/**
	 * Display width of the last glyph, or 0 for empty text. The width queries add it to that
	 * glyph's x to get the right end of the text.
	 */
	public static int lastLineWidthOf(TextLayout layout, int payload) {
		if (layout == null) {
			return layout.lastLineWidth(payload);
		}
		try {
			boolean empty = isEmpty(layout, 1869962002);
			int width = 0;
			if (empty) {
				if (payload != 549418137) {
					throw new IllegalStateException();
				}
			} else {
				width = layout.measureGlyph((Cell) layout.glyphs.get(layout.glyphs.size() - 1), false, -292561265);
			}
			return width;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.aq(").append(')').toString());
		}
	}

	/**
	 * Stores a new break mode and lays out again; when the mode actually changes, payloads of
	 * 818090673 or more throw.
	 */
	public static void setBreakMode(TextLayout layout, int mode, int payload) {
		if (layout == null) {
			layout.setWrapMode(mode, mode);
		}
		try {
			if (layout.breakMode * -1553417037 != mode) {
				if (payload >= 818090673) {
					throw new IllegalStateException();
				}
				layout.breakMode = mode * -1529589125;
				layout.relayout(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bv(").append(')').toString());
		}
	}

	/**
	 * Clears the glyphs and appends str with no length limit; the append triggers the layout.
	 */
	public ScaledValue resetText(String str, byte payload) {
		try {
			clear2(this, (byte) -23);
			return this.appendText(str, 0, 2007970213);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ak(").append(')').toString());
		}
	}

	/**
	 * Stores a new break mode and lays out again only when it differs.
	 */
	public static void setBreakModeQuiet(TextLayout layout, int n) {
		if (layout.breakMode * -1553417037 != n) {
			layout.breakMode = n * -1529589125;
			layout.relayout(-346087628);
		}
	}

	/**
	 * Sets alignment and vertical mode and lays out once if either changed; it returns true in
	 * every case.
	 */
	public boolean updateModes(int align, int wrap) {
		if (align != this.alignment * 1153093675 || wrap != this.wrapMode * -490292867) {
			this.alignment = align * 1834970755;
			this.wrapMode = wrap * -1779546155;
			this.relayout(-346087628);
		}
		return true;
	}

	/**
	 * Installs new font metrics. If the line gap is still 0 it is seeded from lineSpacing, and
	 * non-empty text is laid out again because glyph widths come from the metrics table.
	 */
	public static void setMetrics(TextLayout layout, FontMetrics2 metrics, int payload) {
		if (layout == null) {
			layout.assignMetrics(metrics, payload);
		}
		try {
			// Passing the metrics object that is already installed does nothing; null clears the
			// metrics without a layout.
			if (metrics != layout.metrics) {
				if (payload <= -352820752) {
					throw new IllegalStateException();
				}
				layout.metrics = metrics;
				if (layout.metrics != null) {
					if (payload <= -352820752) {
						throw new IllegalStateException();
					}
					if (layout.lineGap * 1744969267 == 0) {
						layout.lineGap = layout.metrics.lineSpacing * -76149509;
					}
					if (!isEmpty(layout, 2078043583)) {
						if (payload <= -352820752) {
							throw new IllegalStateException();
						}
						layout.relayout(-346087628);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.am(").append(')').toString());
		}
	}

	/**
	 * One-character form of insertText, with the same max and line-limit rules.
	 */
	public ScaledValue insertChar(char chr, int at, int max, int payload) {
		try {
			return this.insertText(Character.toString(chr), at, max, 920423136);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ar(").append(')').toString());
		}
	}

	/**
	 * Horizontal shift for a line of the given width: half of it for alignment 1, all of it for
	 * alignment 2, 0 otherwise. The layout negates it to get the line's first x.
	 */
	public static int alignOffset(TextLayout layout, int width, int payload) {
		if (layout == null) {
			return layout.removeRangeWrap(width, width);
		}
		try {
			switch (layout.alignment * 1153093675) {
				case 1:
					return width / 2;
				case 2:
					return width;
			}
			return 0;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bm(").append(')').toString());
		}
	}

	/**
	 * Removes glyphs [start, end), swapping the bounds if they are reversed. It lays out the
	 * affected lines again and returns the lower bound as the new caret position.
	 */
	public static int deleteRange(TextLayout layout, int startIndex, int endIndex, int payload) {
		if (layout == null) {
			return layout.removeRange(startIndex, startIndex, startIndex);
		}
		try {
			if (endIndex < startIndex) {
				if (payload != -811850588) {
					throw new IllegalStateException();
				}
				int temp = endIndex;
				endIndex = startIndex;
				startIndex = temp;
			}
			// subList(...).clear() removes the whole range in one step. Bounds outside the list
			// throw, and the exception is wrapped.
			layout.glyphs.subList(startIndex, endIndex).clear();
			int temp;
			if (layout.isMultiLine(-403648580)) {
				if (payload != -811850588) {
					throw new IllegalStateException();
				}
				// With word breaking on a multi-line layout, the relayout starts from the nearest
				// space or tab before the deletion point, or from 0, so the word around the cut is
				// measured again from its start.
				if (1 == layout.breakMode * -1553417037) {
					temp = startIndex;
					char c;
					do {
						if (temp <= 0) {
							break;
						}
						if (payload != -811850588) {
							throw new IllegalStateException();
						}
						--temp;
						c = ((Cell) layout.glyphs.get(temp)).character;
						if (' ' == c) {
							break;
						}
						if (payload != -811850588) {
							throw new IllegalStateException();
						}
					} while (c != '\t');
				} else {
					temp = startIndex;
				}
			} else {
				temp = startIndex;
			}
			// endIndex is the old end and can now exceed the list size, for example after deleting
			// the last two of 10 glyphs; findLineEnd then returns the text length.
			layout.relayoutRange(temp, endIndex, 1333740502);
			return startIndex;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.at(").append(')').toString());
		}
	}

	/**
	 * Line limit read back through its multiplier. A value of 0 means insertText does not trim.
	 */
	public int getMaxLines(int payload) {
		int lines;
		try {
			lines = this.maxLines;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bx(").append(')').toString());
		}
		return lines * -3681349;
	}

	/**
	 * Changes the gap between lines and lays out again when it differs; on a change, payloads of
	 * 1820597016 or more throw.
	 */
	public static void setLineGap(TextLayout layout, int n, int payload) {
		if (layout == null) {
			layout.setLineGapAlt(n, n);
		}
		try {
			if (n != layout.lineGap * 1744969267) {
				if (payload >= 1820597016) {
					throw new IllegalStateException();
				}
				layout.lineGap = n * -76149509;
				layout.relayout(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ag(").append(')').toString());
		}
	}

	/**
	 * Builds a TextCursor by the same ordering and bounds rules as makeRange.
	 */
	public static TextCursor makeRangeFromBounds(TextLayout layout, int s, int e) {
		if (layout == null) {
			layout.relayout(s);
		}
		if (s == e) {
			return new TextCursor(layout, 0, 0);
		}
		if (s > layout.glyphs.size() || e > layout.glyphs.size()) {
			return new TextCursor(layout, 0, 0);
		}
		if (e < s) {
			return new TextCursor(layout, e, s);
		}
		return new TextCursor(layout, s, e);
	}

	/**
	 * Appends str at the end, limited to max glyphs.
	 */
	ScaledValue appendTextLimited(String str, int max) {
		return this.insertText(str, this.glyphs.size(), max, 466722843);
	}

	/**
	 * Walks back from index to the first glyph of its line by comparing each glyph's line y with
	 * the previous glyph's. With force it goes on to the start of the line above. Out-of-range
	 * indexes and walks that reach the top give 0. Example: offsets 0,0,12,12,24 and index 3 give
	 * 2, or 0 with force.
	 */
	public static int findLineStart(TextLayout layout, int index, boolean force, int payload) {
		if (layout == null) {
			return layout.findLineStartChecked(index, force, index);
		}
		try {
			if (index < layout.glyphs.size()) {
				int currentOffset = ((Cell) layout.glyphs.get(index)).offset * -861789389;
				for (; index > 0; --index) {
					if (payload >= 1469093862) {
						throw new IllegalStateException();
					}
					int prevOffset = ((Cell) layout.glyphs.get(index - 1)).offset * -861789389;
					if (prevOffset < currentOffset) {
						if (payload >= 1469093862) {
							throw new IllegalStateException();
						}
						if (!force) {
							if (payload >= 1469093862) {
								throw new IllegalStateException();
							}
							return index;
						}
						currentOffset = ((Cell) layout.glyphs.get(index - 1)).offset * -861789389;
						force = false;
					}
				}
			}
			return 0;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bd(").append(')').toString());
		}
	}

	/**
	 * Line-start walk with the same steps as findLineStart, without payload checks or exception
	 * wrapping.
	 */
	public static int findLineStartSimple(TextLayout layout, int index, boolean force) {
		if (index >= layout.glyphs.size()) {
			return 0;
		}
		int currentOffset = ((Cell) layout.glyphs.get(index)).offset * -861789389;
		for (; index > 0; --index) {
			int prevOffset = ((Cell) layout.glyphs.get(index - 1)).offset * -861789389;
			if (prevOffset < currentOffset) {
				if (!force) {
					return index;
				}
				currentOffset = ((Cell) layout.glyphs.get(index - 1)).offset * -861789389;
				force = false;
			}
		}
		return 0;
	}

	/**
	 * Static line-end walk used by getLineRange. It returns the last glyph index on the line at
	 * index, one line further with force, or the text length. The payload must be -1182384931
	 * whenever the loop runs.
	 */
	public static int findLineEnd(TextLayout layout, int index, boolean force, int payload) {
		if (layout == null) {
			layout.findLineEndChecked(index, force, index);
		}
		try {
			if (index < layout.glyphs.size()) {
				int currentOffset = ((Cell) layout.glyphs.get(index)).offset * -861789389;
				for (; index < layout.glyphs.size() - 1; ++index) {
					if (payload != -1182384931) {
						throw new IllegalStateException();
					}
					int nextOffset = ((Cell) layout.glyphs.get(index + 1)).offset * -861789389;
					if (nextOffset > currentOffset) {
						if (!force) {
							if (payload != -1182384931) {
								throw new IllegalStateException();
							}
							return index;
						}
						currentOffset = ((Cell) layout.glyphs.get(index + 1)).offset * -861789389;
						force = false;
					}
				}
			}
			return layout.glyphs.size();
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bs(").append(')').toString());
		}
	}

	/**
	 * Static wrap-width setter with the same two-line-height minimum as setWrapWidth.
	 */
	public static void updateWrapWidth(TextLayout layout, int value) {
		if (layout.metrics != null && value < layout.metrics.lineSpacing * 2) {
			value = Integer.MAX_VALUE;
		}
		if (value != layout.wrapWidth * 524543263) {
			layout.wrapWidth = value * -1816308001;
			layout.relayout(-346087628);
		}
	}

	/**
	 * Inserts str at position up to max glyphs and trims back to the line limit, following the
	 * same steps as insertText.
	 */
	public ScaledValue insertTextWrapped(String str, int position, int max) {
		if (max == 0) {
			max = Integer.MAX_VALUE;
		}
		if (this.glyphs.size() >= max) {
			this.relayoutRange(position, position, 2138433437);
			return new ScaledValue(position, true);
		}
		this.glyphs.ensureCapacity(this.glyphs.size() + str.length());
		int insertAt = position;
		for (int i = 0; i < str.length() && this.glyphs.size() < max; ++i) {
			Cell cell = new Cell();
			cell.character = str.charAt(i);
			this.glyphs.add(insertAt, cell);
			++insertAt;
		}
		this.relayoutRange(position, insertAt, 1190808523);
		if (this.maxLines * -3681349 != 0 && getLineCount(this, (byte) -1) > this.maxLines * -3681349) {
			while (position != insertAt) {
				--insertAt;
				this.deleteCharAt(insertAt, (byte) 15);
				if (getLineCount(this, (byte) -1) <= this.maxLines * -3681349) {
					break;
				}
			}
			return new ScaledValue(insertAt, true);
		}
		return new ScaledValue(insertAt, false);
	}

	/**
	 * Measures a cell by the same rules as measureGlyph, without payload checks.
	 */
	int measureGlyphPlain(Cell c, boolean forCaret) {
		if ('\n' == c.character) {
			return 0;
		}
		if (!forCaret && this.scrollOffset * -711471679 != 0) {
			return this.metrics.charWidths[42];
		}
		int width = this.metrics.charWidths[c.character];
		if (width == 0) {
			if (c.character == '\t') {
				return this.metrics.charWidths[32] * 3;
			}
			return this.metrics.charWidths[32];
		}
		return width;
	}

	/**
	 * Uses the same caret walk and payload rule as moveCaret.
	 */
	public int moveCaretAlt(int offset, int lineDelta, int payload) {
		try {
			if (this.metrics != null) {
				if (payload != 1132980169) {
					throw new IllegalStateException();
				}
				if (!isEmpty(this, 1853176966)) {
					if (payload != 1132980169) {
						throw new IllegalStateException();
					}
					if (offset > this.glyphs.size()) {
						if (payload != 1132980169) {
							throw new IllegalStateException();
						}
						return 0;
					}
					int tmp;
					if (lineDelta > 0) {
						if (payload != 1132980169) {
							throw new IllegalStateException();
						}
						tmp = 1;
					} else {
						lineDelta = -lineDelta;
						tmp = -1;
					}
					int targetX;
					int lastLineStart;
					if (offset > 0) {
						int previous = offset - 1;
						Cell glyph = (Cell) this.glyphs.get(previous);
						targetX = glyph.width * -1333754181 + this.getGlyphWidthAlt(previous, 1155230731);
						lastLineStart = glyph.offset * -861789389;
					} else {
						if (-1 == tmp) {
							if (payload != 1132980169) {
								throw new IllegalStateException();
							}
							if (offset == 0) {
								if (payload != 1132980169) {
									throw new IllegalStateException();
								}
								return 0;
							}
						}
						lastLineStart = 0;
						targetX = 0;
					}
					int endAt;
					if (1 == tmp) {
						if (payload != 1132980169) {
							throw new IllegalStateException();
						}
						endAt = this.glyphs.size() + 1;
					} else {
						endAt = 0;
					}
					int lineIndex = 0;
					int bestDeviation = 16777215;
					for (int i = tmp + offset; endAt != i; i += tmp) {
						if (payload != 1132980169) {
							throw new IllegalStateException();
						}
						int index = i - 1;
						Cell glyph = (Cell) this.glyphs.get(index);
						if (lastLineStart != glyph.offset * -861789389) {
							++lineIndex;
							lastLineStart = glyph.offset * -861789389;
							if (lineIndex > lineDelta) {
								if (payload != 1132980169) {
									throw new IllegalStateException();
								}
								return offset;
							}
						}
						if (lineDelta == lineIndex) {
							if (payload != 1132980169) {
								throw new IllegalStateException();
							}
							int effort = Math.abs(glyph.width * -1333754181 + this.getGlyphWidthAlt(index, 645962964) - targetX);
							if (effort >= bestDeviation) {
								return offset;
							}
							if (payload != 1132980169) {
								throw new IllegalStateException();
							}
							bestDeviation = effort;
							offset = i;
						}
					}
					if (tmp == 1) {
						if (payload != 1132980169) {
							throw new IllegalStateException();
						}
						return this.glyphs.size();
					}
					if (lastLineStart != 0) {
						if (payload != 1132980169) {
							throw new IllegalStateException();
						}
						++lineIndex;
					}
					if (16777215 == bestDeviation) {
						return 0;
					}
					if (payload != 1132980169) {
						throw new IllegalStateException();
					}
					if (lineIndex != lineDelta || targetX >= bestDeviation) {
						return offset;
					}
					return 0;
				}
			}
			return 0;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.av(").append(')').toString());
		}
	}

	/**
	 * Deletes [start, end) by the same steps as deleteRange, without payload checks or exception
	 * wrapping. The word-break scan stops at a space or a tab.
	 */
	public int deleteRangeAlt(int startIndex, int endIndex) {
		int temp;
		if (endIndex < startIndex) {
			temp = endIndex;
			endIndex = startIndex;
			startIndex = temp;
		}
		this.glyphs.subList(startIndex, endIndex).clear();
		if (this.isMultiLine(-353024780) && 1 == this.breakMode * -1553417037) {
			temp = startIndex;
			while (temp > 0) {
				--temp;
				char c = ((Cell) this.glyphs.get(temp)).character;
				if (' ' == c || c == '\t') {
					break;
				}
			}
		} else {
			temp = startIndex;
		}
		this.relayoutRange(temp, endIndex, 1174416588);
		return startIndex;
	}

	/**
	 * Layout pass built in the same shape as layoutRange: it closes a line at each newline,
	 * overflow or the end step and places that line's glyphs.
	 */
	void relayoutRangeAlt(int start, int end) {
		if (!isEmpty(this, 2091654838) && this.metrics != null) {
			ObjectPair range = this.getLineRange(start, end, 318532957);
			boolean isFullRange = ((Integer) range.first).intValue() == 0 && ((Integer) range.second).intValue() == this.glyphs.size();
			int startIndex = (Integer) range.first;
			int lineX = isFullRange ? 0 : ((Cell) this.glyphs.get((Integer) range.first)).offset * 665618855;
			int lineCount = 0;
			int xx = 0;
			for (int i = (Integer) range.first; i <= ((Integer) range.second).intValue(); ++i) {
				boolean afterEnd = i >= this.glyphs.size();
				Cell cell = (Cell) this.glyphs.get(afterEnd ? (this.glyphs.size() - 1) : i);
				int charWidth = !afterEnd ? this.measureGlyph(cell, false, -566996516) : 0;
				boolean newLine = !afterEnd && '\n' == cell.character;
				boolean shouldWrap = !afterEnd && this.isMultiLine(-87873331) && xx + charWidth > this.wrapWidth * 524543263;
				if (newLine || shouldWrap || afterEnd) {
					int j;
					int x2;
					wordBreak: {
						if (shouldWrap && 1 == this.breakMode * -412780581) {
							j = 0;
							for (x2 = i; x2 > startIndex; --x2) {
								Cell cc = (Cell) this.glyphs.get(x2);
								j += (x2 < i) ? this.measureGlyph(cc, false, 1586988976) : 0;
								if (cc.character == ' ' || '\n' == cc.character) {
									xx -= j;
									break wordBreak;
								}
							}
						}
						x2 = i;
						j = 0;
					}
					int lineStartPos = -alignOffset(this, xx, 1990053297);
					for (; startIndex < x2; ++startIndex) {
						Cell word = (Cell) this.glyphs.get(startIndex);
						int w2 = this.measureGlyph(word, false, 2095083659);
						word.width = -1167754079 * lineStartPos;
						word.offset = 2043703710 * lineX;
						lineStartPos += w2;
					}
					lineX += this.getLineGap(-1986981941);
					++lineCount;
					startIndex = x2;
					xx = j;
				}
				if (afterEnd) {
					charWidth = 0;
				}
				xx += charWidth;
			}
			if (this.wrapMode * -490292867 != 0 && isFullRange) {
				int be = this.alignOffsetAlt(lineCount * this.getLineGap(-1966339058), (byte) 0);
				for (int i = 0; i < this.glyphs.size(); ++i) {
					((Cell) this.glyphs.get(i)).offset -= -416641029 * be;
				}
			}
		}
	}

	/**
	 * Break mode read back through its multiplier.
	 */
	public int getBreakMode(int payload) {
		int mode;
		try {
			mode = this.breakMode;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bi(").append(')').toString());
		}
		return mode * -1553417037;
	}

	/**
	 * Removes the glyph at position at and returns at.
	 */
	public int removeCharAt(int at) {
		return deleteRange(this, at, at + 1, -811850588);
	}

	/**
	 * Deletes [start, end), relays out from the word start when word breaking is on, and returns
	 * the lower bound.
	 */
	public int removeRangeWrap(int startIndex, int endIndex) {
		int temp;
		if (endIndex < startIndex) {
			temp = endIndex;
			endIndex = startIndex;
			startIndex = temp;
		}
		this.glyphs.subList(startIndex, endIndex).clear();
		if (this.isMultiLine(507551724) && 1 == this.breakMode * -1553417037) {
			temp = startIndex;
			while (temp > 0) {
				--temp;
				char c = ((Cell) this.glyphs.get(temp)).character;
				if (' ' == c || c == '\t') {
					break;
				}
			}
		} else {
			temp = startIndex;
		}
		this.relayoutRange(temp, endIndex, 2045842981);
		return startIndex;
	}

	/**
	 * Changes the line gap and lays out again only on a real change.
	 */
	public void setLineGapQuiet(int n) {
		if (n != this.lineGap * 1744969267) {
			this.lineGap = n * -76149509;
			this.relayout(-346087628);
		}
	}

	/**
	 * Wrap width read back through its multiplier; Integer.MAX_VALUE means wrapping is off.
	 */
	public int getWrapWidth(int payload) {
		int width;
		try {
			width = this.wrapWidth;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ay(").append(')').toString());
		}
		return width * 524543263;
	}

	/**
	 * Vertical shift for the whole text height: half for vertical mode 1, all of it for mode 2, 0
	 * otherwise. Layout subtracts it from every line y.
	 */
	public int alignOffsetAlt(int width, byte payload) {
		try {
			switch (this.wrapMode * -490292867) {
				case 1:
					return width / 2;
				case 2:
					return width;
			}
			return 0;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.be(").append(')').toString());
		}
	}

	/**
	 * Vertical shift by the same rule as alignOffsetAlt, without wrapping.
	 */
	public int alignOffsetStrict(int width) {
		switch (this.wrapMode * -490292867) {
			case 1:
				return width / 2;
			case 2:
				return width;
		}
		return 0;
	}

	/**
	 * Number of glyphs. Text reconstruction uses it for both the builder size and the loop bound.
	 */
	public int getGlyphCount(int payload) {
		try {
			return this.glyphs.size();
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.al(").append(')').toString());
		}
	}

	public int alignOffsetWide(int width) {
		switch (this.wrapMode * -1357796788) {
			case 1:
				return width / 2;
			case 2:
				return width;
		}
		return 0;
	}

	public int getWrapWidthRaw() {
		return this.wrapWidth * 524543263;
	}

	/**
	 * Display width of the last glyph, or 0 when empty. Empty text needs payload 549418137 or the
	 * call throws.
	 */
	int lastLineWidth(int payload) {
		try {
			boolean empty = isEmpty(this, 1869962002);
			int width = 0;
			if (empty) {
				if (payload != 549418137) {
					throw new IllegalStateException();
				}
			} else {
				width = this.measureGlyph((Cell) this.glyphs.get(this.glyphs.size() - 1), false, -292561265);
			}
			return width;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.aq(").append(')').toString());
		}
	}

	/**
	 * Caret walk without payload checks. Each step reads the glyph before a caret position, counts
	 * line changes, and keeps the position whose right edge is nearest the starting x.
	 */
	public int moveCaretByLine(int offset, int lineDelta) {
		if (this.metrics == null || isEmpty(this, 1998701802) || offset > this.glyphs.size()) {
			return 0;
		}
		int tmp;
		if (lineDelta > 0) {
			tmp = 1;
		} else {
			lineDelta = -lineDelta;
			tmp = -1;
		}
		int targetX = 0;
		int lastLineStart = 0;
		if (offset > 0) {
			Cell glyph = (Cell) this.glyphs.get(offset - 1);
			targetX = glyph.width * -1333754181 + this.getGlyphWidthAlt(offset - 1, 1073741029);
			lastLineStart = glyph.offset * -861789389;
		} else if (-1 == tmp && 0 == offset) {
			return 0;
		}
		int endAt = (1 == tmp) ? (this.glyphs.size() + 1) : 0;
		int bestDeviation = 16777215;
		int lineIndex = 0;
		for (int i = tmp + offset; endAt != i; i += tmp) {
			Cell glyph2 = (Cell) this.glyphs.get(i - 1);
			if (lastLineStart != glyph2.offset * -861789389) {
				++lineIndex;
				lastLineStart = glyph2.offset * -861789389;
				if (lineIndex > lineDelta) {
					return offset;
				}
			}
			if (lineDelta == lineIndex) {
				int newX = glyph2.width * -1333754181 + this.getGlyphWidthAlt(i - 1, 2096394003);
				int effort = Math.abs(newX - targetX);
				if (effort >= bestDeviation) {
					return offset;
				}
				offset = i;
				bestDeviation = effort;
			}
		}
		if (tmp == 1) {
			return this.glyphs.size();
		}
		if (lastLineStart != 0) {
			++lineIndex;
		}
		if (16777215 == bestDeviation) {
			return 0;
		}
		// Position 0 wins when the walk reached the target line and the starting x is smaller than
		// the best distance found.
		if (lineIndex == lineDelta && targetX < bestDeviation) {
			return 0;
		}
		return offset;
	}

	/**
	 * Builds a TextCursor with the smaller position first. Equal positions, or either position
	 * past the text length, give (0, 0).
	 */
	public TextCursor makeRangeChecked(int pos1, int pos2) {
		if (pos1 == pos2) {
			return new TextCursor(this, 0, 0);
		}
		if (pos1 > this.glyphs.size() || pos2 > this.glyphs.size()) {
			return new TextCursor(this, 0, 0);
		}
		if (pos2 < pos1) {
			return new TextCursor(this, pos2, pos1);
		}
		return new TextCursor(this, pos1, pos2);
	}

	/**
	 * Returns the cell at index; ArrayList.get throws for an index out of range.
	 */
	public Cell getGlyph2(int index) {
		return (Cell) this.glyphs.get(index);
	}

	/**
	 * Display width of the last glyph, or 0 when the text is empty.
	 */
	public static int lastGlyphWidth(TextLayout layout) {
		if (layout == null) {
			layout.getMaxLinesScaled();
		}
		if (isEmpty(layout, 1834690017)) {
			return 0;
		}
		return layout.measureGlyph((Cell) layout.glyphs.get(layout.glyphs.size() - 1), false, 1987708776);
	}

	// Width of a glyph; '*' width is used while masking is on and forCaret is false.
	int measureGlyph(Cell c, boolean forCaret, int payload) {
		try {
			// A newline takes no horizontal space, so it never pushes a line past wrapWidth.
			if ('\n' == c.character) {
				if (payload <= -844545039) {
					throw new IllegalStateException();
				}
				return 0;
			}
			if (!forCaret) {
				if (payload <= -844545039) {
					throw new IllegalStateException();
				}
				if (this.scrollOffset * -711471679 != 0) {
					return this.metrics.charWidths[42];
				}
			}
			// Widths come from the metrics table, indexed by the character code.
			int width = this.metrics.charWidths[c.character];
			// A zero table entry falls back to the space width, or three space widths for a tab.
			// Example: a space width of 4 gives a tab 12.
			if (width == 0) {
				if (payload <= -844545039) {
					throw new IllegalStateException();
				}
				if (c.character == '\t') {
					return this.metrics.charWidths[32] * 3;
				}
				return this.metrics.charWidths[32];
			}
			return width;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bj(").append(')').toString());
		}
	}

	/**
	 * Empties the glyph list without laying anything out.
	 */
	void clear(byte payload) {
		try {
			this.glyphs.clear();
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.az(").append(')').toString());
		}
	}

	public boolean isBlank() {
		return this.glyphs.isEmpty();
	}

	/**
	 * True when the line limit reads back above 1. Only then does layout wrap at wrapWidth and
	 * deletion scan back for the start of the word.
	 */
	boolean isMultiLine(int payload) {
		try {
			int lines = this.maxLines * -3681349;
			boolean multi = true;
			if (lines > 1) {
				if (payload >= 1348581771) {
					throw new IllegalStateException();
				}
			} else {
				multi = false;
			}
			return multi;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ai(").append(')').toString());
		}
	}

	/**
	 * Stores a new breakMode and lays out again when it differs; on a change, payloads of
	 * 818090673 or more throw.
	 */
	public void setWrapMode(int breakMode, int payload) {
		try {
			if (this.breakMode * -1553417037 != breakMode) {
				if (payload >= 818090673) {
					throw new IllegalStateException();
				}
				this.breakMode = breakMode * -1529589125;
				this.relayout(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bv(").append(')').toString());
		}
	}

	/**
	 * Installs metrics, seeds an unset line gap from lineSpacing, and lays out non-empty text
	 * again.
	 */
	public void changeMetrics(FontMetrics2 metrics) {
		if (metrics != this.metrics) {
			this.metrics = metrics;
			if (this.metrics != null) {
				if (1744969267 * this.lineGap == 0) {
					this.lineGap = this.metrics.lineSpacing * -76149509;
				}
				if (!isEmpty(this, 2010023492)) {
					this.relayout(-346087628);
				}
			}
		}
	}

	public int getGlyphCount3() {
		return this.glyphs.size();
	}

	/**
	 * Applies the same minimum-width rule as setWrapWidth. Once metrics are set, payloads of
	 * -470318444 or more throw.
	 */
	public void setWrapWidthChecked(int width, int payload) {
		try {
			if (this.metrics != null) {
				if (payload >= -470318444) {
					throw new IllegalStateException();
				}
				if (width < this.metrics.lineSpacing * 2) {
					if (payload >= -470318444) {
						throw new IllegalStateException();
					}
					width = Integer.MAX_VALUE;
				}
			}
			if (width != this.wrapWidth * 524543263) {
				this.wrapWidth = width * -1816308001;
				this.relayout(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ba(").append(')').toString());
		}
	}

	/**
	 * Changes the line gap and lays out again only on a real change.
	 */
	public void changeLineGap(int newLineGap) {
		if (newLineGap != this.lineGap * 1744969267) {
			this.lineGap = newLineGap * -76149509;
			this.relayout(-346087628);
		}
	}

	/**
	 * Builds a TextCursor with the smaller position first. Equal positions give (0, 0), and
	 * payload 1685932920 throws on most paths.
	 */
	public TextCursor selectRange(int a, int b, int payload) {
		try {
			if (a == b) {
				if (payload == 1685932920) {
					throw new IllegalStateException();
				}
				return new TextCursor(this, 0, 0);
			}
			if (a <= this.glyphs.size()) {
				if (payload == 1685932920) {
					throw new IllegalStateException();
				}
				if (b <= this.glyphs.size()) {
					if (b < a) {
						return new TextCursor(this, b, a);
					}
					return new TextCursor(this, a, b);
				}
				if (payload == 1685932920) {
					throw new IllegalStateException();
				}
			}
			return new TextCursor(this, 0, 0);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.au(").append(')').toString());
		}
	}

	/**
	 * Returns the cell at index with no bounds handling beyond that of ArrayList.
	 */
	public Cell getCell(int index) {
		return (Cell) this.glyphs.get(index);
	}

	/**
	 * Changes the line limit and lays out again. Payloads of -1844749951 or more return without
	 * storing the new value.
	 */
	public static void setMaxLines(TextLayout layout, int n, int payload) {
		if (layout == null) {
			layout.updateLineGap(n, n);
			return;
		}
		try {
			if (layout.maxLines * -3681349 != n) {
				if (payload >= -1844749951) {
					return;
				}
				layout.maxLines = n * -2001602189;
				layout.relayout(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bl(").append(')').toString());
		}
	}

	/**
	 * Divides the content height by the metrics' lineHeight.
	 */
	public int countLines(byte payload) {
		try {
			return getContentWidth(this, -1042880717) / this.metrics.lineHeight;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ab(").append(')').toString());
		}
	}

	/**
	 * Rebuilds the text from the cells' characters. Empty text returns an empty string only when
	 * the payload is below -1237225724.
	 */
	public String getTextValue(int payload) {
		try {
			if (isEmpty(this, 2075516528)) {
				if (payload >= -1237225724) {
					throw new IllegalStateException();
				}
				return "";
			}
			StringBuilder builder = new StringBuilder(this.getGlyphCount(1502236586));
			for (int i = 0; i < this.getGlyphCount(1563804299); ++i) {
				builder.append(getGlyph(this, i, 1157310996).character);
			}
			return builder.toString();
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ac(").append(')').toString());
		}
	}

	// Inserts text at position; drops trailing characters again if the line limit is exceeded.
	public ScaledValue insertText(String str, int position, int max, int payload) {
		try {
			// A max of 0 means no length limit.
			if (max == 0) {
				if (payload <= -372031380) {
					throw new IllegalStateException();
				}
				max = Integer.MAX_VALUE;
			}
			// A full list accepts nothing. The span at position is still laid out again, and the
			// returned flag is set.
			if (this.glyphs.size() >= max) {
				if (payload <= -372031380) {
					throw new IllegalStateException();
				}
				this.relayoutRange(position, position, 2090612748);
				return new ScaledValue(position, true);
			}
			// Room for every character is reserved up front, though the loop can stop early at
			// max. Example: with max 10, 8 glyphs present and four characters given, only the
			// first two are inserted.
			this.glyphs.ensureCapacity(this.glyphs.size() + str.length());
			int insertAt = position;
			for (int i = 0; i < str.length() && this.glyphs.size() < max; ++i) {
				Cell cell = new Cell();
				cell.character = str.charAt(i);
				// Characters go in one after another. insertAt ends one past the last inserted
				// glyph.
				this.glyphs.add(insertAt, cell);
				++insertAt;
			}
			// Layout has to run before the line-limit check, because getLineCount reads the new
			// line positions.
			this.relayoutRange(position, insertAt, 1632206689);
			if (this.maxLines * -3681349 != 0) {
				if (payload <= -372031380) {
					throw new IllegalStateException();
				}
				if (getLineCount(this, (byte) -1) > this.maxLines * -3681349) {
					if (payload <= -372031380) {
						throw new IllegalStateException();
					}
					// Inserted glyphs are removed from the end, one per deleteCharAt with its own
					// relayout, until the count fits or the whole insert is undone.
					while (position != insertAt) {
						--insertAt;
						this.deleteCharAt(insertAt, (byte) 15);
						if (getLineCount(this, (byte) -1) <= this.maxLines * -3681349) {
							if (payload <= -372031380) {
								throw new IllegalStateException();
							}
							break;
						}
					}
					// Returns the end of what remains, with the flag set.
					return new ScaledValue(insertAt, true);
				}
			}
			return new ScaledValue(insertAt, false);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ad(").append(')').toString());
		}
	}

	/**
	 * Changes the line gap and lays out again; on a change, payloads of 1820597016 or more throw.
	 */
	public void setLineGapAlt(int n, int payload) {
		try {
			if (n != this.lineGap * 1744969267) {
				if (payload >= 1820597016) {
					throw new IllegalStateException();
				}
				this.lineGap = n * -76149509;
				this.relayout(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ag(").append(')').toString());
		}
	}

	/**
	 * Sets alignment and vertical mode and lays out again unless both already match. When the
	 * alignment is unchanged, the payload must be 1299513190.
	 */
	public boolean setModesAlt(int align, int wrap, int payload) {
		try {
			if (align == this.alignment * 1153093675) {
				if (payload != 1299513190) {
					throw new IllegalStateException();
				}
				if (wrap == this.wrapMode * -490292867) {
					return true;
				}
				if (payload != 1299513190) {
					throw new IllegalStateException();
				}
			}
			this.alignment = align * 1834970755;
			this.wrapMode = wrap * -1779546155;
			this.relayout(-346087628);
			return true;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ah(").append(')').toString());
		}
	}

	/**
	 * Last cell, or null for empty text; the empty case needs a payload above 7.
	 */
	Cell lastGlyph(byte payload) {
		try {
			if (this.glyphs.isEmpty()) {
				if (payload <= 7) {
					throw new IllegalStateException();
				}
				return null;
			}
			return (Cell) this.glyphs.get(this.glyphs.size() - 1);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.aj(").append(')').toString());
		}
	}

	/**
	 * Installs metrics like setMetrics, but an unset line gap is seeded from the metrics'
	 * baseLineGap instead of lineSpacing.
	 */
	public void assignMetrics(FontMetrics2 metrics, int payload) {
		try {
			if (metrics != this.metrics) {
				if (payload <= -352820752) {
					throw new IllegalStateException();
				}
				this.metrics = metrics;
				if (this.metrics != null) {
					if (payload <= -352820752) {
						throw new IllegalStateException();
					}
					if (this.lineGap * 1744969267 == 0) {
						this.lineGap = this.metrics.baseLineGap * -76149509;
					}
					if (!isEmpty(this, 2078043583)) {
						if (payload <= -352820752) {
							throw new IllegalStateException();
						}
						this.relayout(-346087628);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.am(").append(')').toString());
		}
	}

	/**
	 * True when the glyph list is empty, with exceptions wrapped.
	 */
	public boolean hasNoGlyphs(int payload) {
		try {
			return this.glyphs.isEmpty();
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.an(").append(')').toString());
		}
	}

	/**
	 * Instance form of getMaxLineWidth with payload checks; payloads of -97 or below throw.
	 */
	public int computeMaxLineWidth(byte payload) {
		try {
			boolean empty = this.glyphs.isEmpty();
			int width = 0;
			int lastOffset = -1;
			if (!empty) {
				if (payload <= -97) {
					throw new IllegalStateException();
				}
				if (getLineCount(this, (byte) -1) == 1) {
					if (payload <= -97) {
						throw new IllegalStateException();
					}
					if (this.glyphs.isEmpty()) {
						if (payload <= -97) {
							throw new IllegalStateException();
						}
					} else {
						width = ((Cell) this.glyphs.get(this.glyphs.size() - 1)).width * -1333754181 + lastLineWidthOf(this, 549418137);
					}
					return width;
				}
			}
			int result = 0;
			for (int i = this.glyphs.size() - 1; i >= 0; --i) {
				if (payload <= -97) {
					throw new IllegalStateException();
				}
				Cell glyph = (Cell) this.glyphs.get(i);
				if (lastOffset != glyph.offset * -861789389) {
					if (payload <= -97) {
						throw new IllegalStateException();
					}
					result = Math.max(this.measureGlyph(glyph, false, 528255007) + glyph.width * -1333754181, result);
					lastOffset = glyph.offset * -861789389;
				}
			}
			return result;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ao(").append(')').toString());
		}
	}

	/**
	 * Returns the cell at index; an out-of-range index throws, and the exception is wrapped.
	 */
	public Cell cellAt(int index, int payload) {
		try {
			return (Cell) this.glyphs.get(index);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.ap(").append(')').toString());
		}
	}

	/**
	 * Text height: the last line's y plus lineSpacing, or 0 when empty.
	 */
	public int computeHeight(int payload) {
		try {
			int height;
			if (isEmpty(this, 1877355620)) {
				if (payload != -1042880717) {
					throw new IllegalStateException();
				}
				height = 0;
			} else {
				height = this.metrics.lineSpacing + ((Cell) this.glyphs.get(this.glyphs.size() - 1)).offset * -861789389;
			}
			return height;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.as(").append(')').toString());
		}
	}

	/**
	 * Instance form of deleteRange with the same swap, word-start scan and payload rule.
	 */
	public int removeRange(int startIndex, int endIndex, int payload) {
		try {
			if (endIndex < startIndex) {
				if (payload != -811850588) {
					throw new IllegalStateException();
				}
				int temp = endIndex;
				endIndex = startIndex;
				startIndex = temp;
			}
			this.glyphs.subList(startIndex, endIndex).clear();
			int temp;
			if (this.isMultiLine(-403648580)) {
				if (payload != -811850588) {
					throw new IllegalStateException();
				}
				if (1 == this.breakMode * -1553417037) {
					temp = startIndex;
					char c;
					do {
						if (temp <= 0) {
							break;
						}
						if (payload != -811850588) {
							throw new IllegalStateException();
						}
						--temp;
						c = ((Cell) this.glyphs.get(temp)).character;
						if (' ' == c) {
							break;
						}
						if (payload != -811850588) {
							throw new IllegalStateException();
						}
					} while (c != '\t');
				} else {
					temp = startIndex;
				}
			} else {
				temp = startIndex;
			}
			this.relayoutRange(temp, endIndex, 1333740502);
			return startIndex;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.at(").append(')').toString());
		}
	}

	/**
	 * Instance form of findLineStart with the same walk and payload rule.
	 */
	int findLineStartChecked(int index, boolean force, int payload) {
		try {
			if (index < this.glyphs.size()) {
				int currentOffset = ((Cell) this.glyphs.get(index)).offset * -861789389;
				for (; index > 0; --index) {
					if (payload >= 1469093862) {
						throw new IllegalStateException();
					}
					int prevOffset = ((Cell) this.glyphs.get(index - 1)).offset * -861789389;
					if (prevOffset < currentOffset) {
						if (payload >= 1469093862) {
							throw new IllegalStateException();
						}
						if (!force) {
							if (payload >= 1469093862) {
								throw new IllegalStateException();
							}
							return index;
						}
						currentOffset = ((Cell) this.glyphs.get(index - 1)).offset * -861789389;
						force = false;
					}
				}
			}
			return 0;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.bd(").append(')').toString());
		}
	}

	/**
	 * Last cell, or null when the text is empty.
	 */
	Cell peekLastGlyph() {
		if (this.glyphs.isEmpty()) {
			return null;
		}
		return (Cell) this.glyphs.get(this.glyphs.size() - 1);
	}

	public int length() {
		return this.glyphs.size();
	}

	/**
	 * Stores n as the scroll offset and lays out again when it differs. Payload 251826107 returns
	 * without storing.
	 */
	public void updateLineGap(int n, int payload) {
		try {
			if (this.scrollOffset * -711471679 != n) {
				if (payload == 251826107) {
					return;
				}
				this.scrollOffset = n * 229196353;
				this.relayout(-346087628);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("rk.aa(").append(')').toString());
		}
	}

	public int size() {
		return this.glyphs.size();
	}

	/**
	 * Changes the masking value and lays out again only on a real change.
	 */
	public void updateScrollOffset(int n) {
		if (this.scrollOffset * -711471679 != n) {
			this.scrollOffset = n * 229196353;
			this.relayout(-346087628);
		}
	}

	/**
	 * One-character insert with the same max and line-limit rules as insertText.
	 */
	public ScaledValue insertCharAt(char chr, int at, int max) {
		return this.insertText(Character.toString(chr), at, max, -61846503);
	}

	/**
	 * Builds a TextCursor with the smaller position first; equal or out-of-range positions give
	 * (0, 0).
	 */
	public TextCursor rangeOf(int a, int b) {
		if (a == b) {
			return new TextCursor(this, 0, 0);
		}
		if (a <= this.glyphs.size() && b <= this.glyphs.size()) {
			if (b < a) {
				return new TextCursor(this, b, a);
			}
			return new TextCursor(this, a, b);
		}
		return new TextCursor(this, 0, 0);
	}

	public ScaledValue putChar(char chr, int at, int max) {
		return this.insertText(Character.toString(chr), at, max, 333708121);
	}

	/**
	 * Rebuilds the text from the cells' characters in list order, or returns an empty string for
	 * empty text.
	 */
	public String getString() {
		if (isEmpty(this, 1960848698)) {
			return "";
		}
		StringBuilder builder = new StringBuilder(this.getGlyphCount(1396635496));
		for (int i = 0; i < this.getGlyphCount(1541759841); ++i) {
			builder.append(getGlyph(this, i, 1157310996).character);
		}
		return builder.toString();
	}

	/**
	 * Installs metrics, seeds an unset line gap from lineSpacing, and lays out non-empty text
	 * again.
	 */
	public void applyMetrics(FontMetrics2 metrics) {
		if (metrics != this.metrics) {
			this.metrics = metrics;
			if (this.metrics != null) {
				if (this.lineGap * 1744969267 == 0) {
					this.lineGap = this.metrics.lineSpacing * -76149509;
				}
				if (!isEmpty(this, 2013124776)) {
					this.relayout(-346087628);
				}
			}
		}
	}

	public ScaledValue addChar(char chr, int at, int max) {
		return this.insertText(Character.toString(chr), at, max, 317891057);
	}

	public ScaledValue typeChar(char chr, int at, int max) {
		return this.insertText(Character.toString(chr), at, max, -164667232);
	}

	/**
	 * Changes the masking value and lays out again only on a real change.
	 */
	public void changeScrollOffset(int n) {
		if (this.scrollOffset * -711471679 != n) {
			this.scrollOffset = n * 229196353;
			this.relayout(-346087628);
		}
	}

	/**
	 * Changes the line gap and lays out again only on a real change.
	 */
	public void assignLineGap(int n) {
		if (n != this.lineGap * 1744969267) {
			this.lineGap = n * -76149509;
			this.relayout(-346087628);
		}
	}

	/**
	 * Builds a TextCursor by the same rules as rangeOf.
	 */
	public TextCursor spanOf(int a, int b) {
		if (a == b) {
			return new TextCursor(this, 0, 0);
		}
		if (a <= this.glyphs.size() && b <= this.glyphs.size()) {
			if (b < a) {
				return new TextCursor(this, b, a);
			}
			return new TextCursor(this, a, b);
		}
		return new TextCursor(this, 0, 0);
	}

	/**
	 * Content height divided by lineSpacing.
	 */
	public int lineCount() {
		return getContentWidth(this, -1042880717) / this.metrics.lineSpacing;
	}

	/**
	 * Text height: the last line's y plus lineSpacing, or 0 for empty text.
	 */
	public int contentHeight() {
		return isEmpty(this, 1885040921) ? 0 : this.metrics.lineSpacing + ((Cell) this.glyphs.get(this.glyphs.size() - 1)).offset * -861789389;
	}

	/**
	 * Deletes [start, end), lays out again from a point found by scanning back when word breaking
	 * is on, and returns the lower bound.
	 */
	public int eraseRange(int startIndex, int endIndex) {
		int temp;
		if (endIndex < startIndex) {
			temp = endIndex;
			endIndex = startIndex;
			startIndex = temp;
		}
		this.glyphs.subList(startIndex, endIndex).clear();
		if (this.isMultiLine(9461037) && 1 == this.breakMode * -1553417037) {
			temp = startIndex;
			while (temp > 0) {
				--temp;
				char c = ((Cell) this.glyphs.get(temp)).character;
				if (2052779120 == c || c == '\t') {
					break;
				}
			}
		} else {
			temp = startIndex;
		}
		this.relayoutRange(temp, endIndex, 1657234133);
		return startIndex;
	}

	void clearAll() {
		this.glyphs.clear();
	}

	int lastWidth() {
		return !isEmpty(this, 2068328569) ? this.measureGlyph((Cell) this.glyphs.get(this.glyphs.size() - 1), false, -397286051) : 0;
	}

	public int getLineGapValue() {
		return this.lineGap * 1744969267;
	}

	public ScaledValue setContent(String str) {
		clear2(this, (byte) 100);
		return this.appendText(str, 0, 992151425);
	}

	public ScaledValue loadText(String str) {
		clear2(this, (byte) -52);
		return this.appendText(str, 0, 2012759473);
	}

	/**
	 * Width of the widest line, found by the same scan as getMaxLineWidth.
	 */
	public int widestLine() {
		boolean empty = this.glyphs.isEmpty();
		int lastOffset = -1;
		if (!empty && getLineCount(this, (byte) -1) == 1) {
			if (this.glyphs.isEmpty()) {
				return 0;
			}
			return ((Cell) this.glyphs.get(this.glyphs.size() - 1)).width * -1333754181 + lastLineWidthOf(this, 549418137);
		}
		int result = 0;
		for (int i = this.glyphs.size() - 1; i >= 0; --i) {
			Cell glyph = (Cell) this.glyphs.get(i);
			if (lastOffset != glyph.offset * -861789389) {
				result = Math.max(this.measureGlyph(glyph, false, -192306597) + glyph.width * -1333754181, result);
				lastOffset = glyph.offset * -861789389;
			}
		}
		return result;
	}

	public int lineTotal() {
		return getContentWidth(this, -1042880717) / this.metrics.lineSpacing;
	}

	public int totalHeight() {
		return isEmpty(this, 1856097788) ? 0 : this.metrics.lineSpacing + ((Cell) this.glyphs.get(this.glyphs.size() - 1)).offset * -861789389;
	}

	public int textHeight() {
		return isEmpty(this, 1906203789) ? 0 : this.metrics.lineSpacing + ((Cell) this.glyphs.get(this.glyphs.size() - 1)).offset * -861789389;
	}

	void clearCells() {
		this.glyphs.clear();
	}

	int trailingWidth() {
		return !isEmpty(this, 1801734268) ? this.measureGlyph((Cell) this.glyphs.get(this.glyphs.size() - 1), false, 379397535) : 0;
	}

	/**
	 * Index of the glyph at point (x, y), using the same tests as indexAt without payload checks.
	 * It returns 0 without metrics and the text length for points outside every glyph.
	 */
	public int hitTest(int x, int y) {
		FontMetrics2 metrics = this.metrics;
		if (metrics == null) {
			return 0;
		}
		if (this.isMultiLine(-800508506) && x > this.wrapWidth * 524543263) {
			return this.glyphs.size();
		}
		if (!this.glyphs.isEmpty()) {
			for (int i = 0; i < this.glyphs.size(); ++i) {
				Cell cell = (Cell) this.glyphs.get(i);
				if (y <= cell.offset * -861789389 + this.getLineGap(-1931895294)) {
					if (y < cell.offset * -861789389) {
						break;
					}
					if (x < cell.width * -1333754181) {
						return (i > 0) ? (i - 1) : 0;
					}
					int nextIndex = i + 1;
					// Only a line's last glyph, with a following glyph on another line, gets the
					// right-edge test; inner glyphs are passed over.
					if (nextIndex != this.glyphs.size() && ((Cell) this.glyphs.get(nextIndex)).offset * -861789389 != cell.offset * -861789389) {
						int measured = this.measureGlyph((Cell) this.glyphs.get(i), false, -400557448);
						if (x < cell.width * -1333754181 + measured) {
							return i;
						}
						if (y <= cell.offset * -861789389 + this.getLineGap(-2000932080)) {
							return nextIndex;
						}
					}
				}
			}
			// The text's last glyph is tested against its own box, with x between its start and
			// its right edge and y within its line's band.
			Cell lastCell = (Cell) this.glyphs.get(this.glyphs.size() - 1);
			if (x >= lastCell.width * -1333754181
					&& x <= lastCell.width * -1333754181 + lastLineWidthOf(this, 549418137)
					&& y >= lastCell.offset * -861789389
					&& y <= lastCell.offset * -861789389 + this.getLineGap(-1972177266)) {
				return this.glyphs.size() - 1;
			}
		}
		return this.glyphs.size();
	}

	/**
	 * Deletes [start, end), lays out again from the previous space or tab when word breaking is
	 * on, and returns the lower bound.
	 */
	public int deleteRangeWrap(int startIndex, int endIndex) {
		int temp;
		if (endIndex < startIndex) {
			temp = endIndex;
			endIndex = startIndex;
			startIndex = temp;
		}
		this.glyphs.subList(startIndex, endIndex).clear();
		if (this.isMultiLine(507551724) && 1 == this.breakMode * -1553417037) {
			temp = startIndex;
			while (temp > 0) {
				--temp;
				char c = ((Cell) this.glyphs.get(temp)).character;
				if (' ' == c || c == '\t') {
					break;
				}
			}
		} else {
			temp = startIndex;
		}
		this.relayoutRange(temp, endIndex, 2045842981);
		return startIndex;
	}

	public int numberOfLines() {
		return getContentWidth(this, -1042880717) / this.metrics.lineSpacing;
	}

	public int breakModeValue() {
		return this.breakMode * -1553417037;
	}

	/**
	 * Horizontal shift for a line of the given width by alignment: half for 1, all of it for 2, 0
	 * otherwise.
	 */
	public int alignOffsetOf(int width) {
		switch (this.alignment * 1153093675) {
			case 1:
				return width / 2;
			case 2:
				return width;
		}
		return 0;
	}

	public int getMaxLinesScaled() {
		return this.maxLines * 383116843;
	}

	/**
	 * Display width of the glyph at index, or 0 past the end.
	 */
	int widthAt(int index) {
		return (index < this.glyphs.size())
				? this.measureGlyph((Cell) this.glyphs.get(index), false, 599757690)
				: 0;
	}

	/**
	 * Lays out the whole glyph list again.
	 */
	void refresh() {
		this.relayoutRange(0, this.glyphs.size(), 1211312514);
	}

	public void changeMaxLines(int n) {
		if (this.maxLines * 598056406 != n) {
			this.maxLines = n * -2001602189;
			this.relayout(-346087628);
		}
	}

	public int getMaxLineCount() {
		return this.maxLines * -3681349;
	}

	public int getMaxLinesRaw() {
		return this.maxLines * 1422504064;
	}

	/**
	 * Vertical shift for a text of the given height, using the same rule as alignOffsetAlt.
	 */
	public int verticalOffset(int height) {
		switch (this.wrapMode * -490292867) {
			case 1:
				return height / 2;
			case 2:
				return height;
		}
		return 0;
	}

	/**
	 * Stores a new break mode and lays out again only on a real change.
	 */
	public void changeBreakMode(int n) {
		if (this.breakMode * -1553417037 != n) {
			this.breakMode = n * -1529589125;
			this.relayout(-346087628);
		}
	}

	public void setBreakModeValue(int n) {
		if (this.breakMode * -1553417037 != n) {
			this.breakMode = n * -1529589125;
			this.relayout(-346087628);
		}
	}

	public int scrollOffsetValue() {
		return this.scrollOffset * -711471679;
	}

	public int getWrapLimit() {
		return this.wrapWidth * 524543263;
	}

	public int lineShift(int height) {
		switch (this.wrapMode * -490292867) {
			case 1:
				return height / 2;
			case 2:
				return height;
		}
		return 0;
	}

	public int currentBreakMode() {
		return this.breakMode * -1553417037;
	}

	/**
	 * Layout pass without payload checks or exception wrapping. It walks the span from
	 * getLineRange, closes a line at each newline, overflow or the end step, and places the closed
	 * line's glyphs.
	 */
	void layoutRange(int start, int end) {
		if (!isEmpty(this, 1844112003) && this.metrics != null) {
			ObjectPair range = this.getLineRange(start, end, 1224855222);
			boolean isFullRange = ((Integer) range.first).intValue() == 0 && ((Integer) range.second).intValue() == this.glyphs.size();
			int startIndex = (Integer) range.first;
			int lineX = isFullRange ? 0 : ((Cell) this.glyphs.get((Integer) range.first)).offset * -861789389;
			int lineCount = 0;
			int xx = 0;
			for (int i = (Integer) range.first; i <= ((Integer) range.second).intValue(); ++i) {
				boolean afterEnd = i >= this.glyphs.size();
				Cell cell = (Cell) this.glyphs.get(afterEnd ? (this.glyphs.size() - 1) : i);
				int charWidth = !afterEnd ? this.measureGlyph(cell, false, -724936172) : 0;
				boolean newLine = !afterEnd && '\n' == cell.character;
				boolean shouldWrap = !afterEnd && this.isMultiLine(947763202) && xx + charWidth > this.wrapWidth * 524543263;
				if (newLine || shouldWrap || afterEnd) {
					int j;
					int x2;
					wordBreak: {
						if (shouldWrap && 1 == this.breakMode * -1553417037) {
							j = 0;
							// In break mode 1 the code walks back to the nearest space or newline
							// and adds up the widths passed, that space included, which then move
							// to the next line.
							for (x2 = i; x2 > startIndex; --x2) {
								Cell cc = (Cell) this.glyphs.get(x2);
								j += (x2 < i) ? this.measureGlyph(cc, false, 2020335315) : 0;
								if (cc.character == ' ' || '\n' == cc.character) {
									xx -= j;
									break wordBreak;
								}
							}
						}
						x2 = i;
						j = 0;
					}
					// The line's first x is minus its alignment offset; each placed glyph then
					// advances the running x by its own width.
					int lineStartPos = -alignOffset(this, xx, 924387467);
					for (; startIndex < x2; ++startIndex) {
						Cell word = (Cell) this.glyphs.get(startIndex);
						int w2 = this.measureGlyph(word, false, 562583512);
						word.width = -897855885 * lineStartPos;
						word.offset = lineX * -416641029;
						lineStartPos += w2;
					}
					lineX += this.getLineGap(-2029887078);
					++lineCount;
					startIndex = x2;
					xx = j;
				}
				if (afterEnd) {
					charWidth = 0;
				}
				xx += charWidth;
			}
			// After a full layout in vertical mode 1 or 2, every line y moves up by half or all of
			// the line count times the line gap.
			if (this.wrapMode * -490292867 != 0 && isFullRange) {
				int be = this.alignOffsetAlt(lineCount * this.getLineGap(-2015107088), (byte) 0);
				for (int i = 0; i < this.glyphs.size(); ++i) {
					((Cell) this.glyphs.get(i)).offset -= be * -416641029;
				}
			}
		}
	}
}
