/**
 * Marks a run of glyph cells from start up to but not including end in a TextLayout. It derives
 * the run's text, its length and the pixel point just past its last glyph. That point is the last
 * glyph's x plus its width from the layout's metrics, and the width depends on the layout's
 * scrollOffset mode through isSpecial. start and end are stored in scaled form and every reader
 * multiplies them back with the same constants. countNodes is a separate helper over a circular
 * list.
 */
public class TextCursor {
    static final int SENTINEL = 57;
    int start = 0;
    int end = 0;
    TextLayout text;

    /**
     * Both fields are stored scaled. Any new reader must multiply them back with the same
     * constants the other methods use, or lengths and indexes will be wrong.
     */
    TextCursor(TextLayout text, int start, int end) {
        this.text = text;
        this.start = start * -1333302203;
        this.end = end * 82562047;
    }

    /**
     * Returns (0, 0) for an empty run. Otherwise it returns the point just right of the last
     * glyph: its x plus its drawn width, at its y.
     */
    public static ObjectPair startPoint(TextCursor cursor) {
        if (cursor == null) {
            cursor.isEmptyRange();
        }
        if (cursor.isEmptyAt(1147634579)) {
            return new ObjectPair(0, 0);
        } else {
            Cell cell = TextLayout.getGlyph(cursor.text, cursor.end * 277099519 - 1, 1157310996);
            return new ObjectPair(cell.x * -1333754181 + cursor.charWidth(2136587888), cell.y * -861789389);
        }
    }

    /**
     * Counts the nodes between the sentinel and its return to itself, so an empty list, whose
     * sentinel links back to itself, gives 0.
     */
    public static int countNodes(CircularNodeList list) {
        if (list == null) {
            list.iteratorSecond();
        }

        int count = 0;

        for (LinkableNode node = list.sentinel.next; node != list.sentinel; node = node.next) {
            ++count;
        }

        return count;
    }

    /**
     * True in scrollOffset mode 2. In mode 1 it is true when the text is disabled or index is not
     * the run's last cell; any other mode gives false. This matches canAdvance.
     */
    public static boolean isBreakPoint(TextCursor cursor, int index) {
        return TextLayout.getScrollOffset(cursor.text, -1074436534) == 2 || TextLayout.getScrollOffset(cursor.text, -1074436534) == 1 && (!cursor.text.enabled || cursor.end * 277099519 - 1 != index);
    }

    /**
     * Returns "" for an empty run; otherwise it joins the characters of each cell from start to
     * end - 1.
     */
    public static String getText(TextCursor cursor) {
        if (cursor == null) {
            cursor.isBlank();
        }
        if (cursor.isEmptyAt(-1951608937)) {
            return "";
        } else {
            // The builder is sized to the run length, since each cell adds one character.
            StringBuilder builder = new StringBuilder(cursor.length(1191436836));

            for (int index = cursor.start * 1102890637; index < cursor.end * 277099519; ++index) {
                builder.append(TextLayout.getGlyph(cursor.text, index, 1157310996).character);
            }

            return builder.toString();
        }
    }

    /**
     * Returns the cell at start + offset for offsets 0 to length - 1, and null outside that range.
     */
    public static Cell cellAt(TextCursor cursor, int offset) {
        if (cursor == null) {
            cursor.isBlank();
        }
        return offset >= 0 && offset < cursor.length(-720260151) ? TextLayout.getGlyph(cursor.text, cursor.start * 1102890637 + offset, 1157310996) : null;
    }

    /**
     * Same result as startPoint, computed from this cursor.
     */
    public ObjectPair endPoint(int guard) {
        try {
            if (this.isEmptyAt(-203988779)) {
                if (guard != -1917036672) {
                    throw new IllegalStateException();
                } else {
                    return new ObjectPair(0, 0);
                }
            } else {
                Cell cell = TextLayout.getGlyph(this.text, this.end * 277099519 - 1, 1157310996);
                return new ObjectPair(cell.x * -1333754181 + this.charWidth(2135245945), cell.y * -861789389);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rs.aa(" + ')');
        }
    }

    /**
     * Same result as endPoint, without the exception wrapping.
     */
    public ObjectPair lastPoint() {
        if (this.isEmptyAt(218000769)) {
            return new ObjectPair(0, 0);
        } else {
            Cell cell = TextLayout.getGlyph(this.text, this.end * 277099519 - 1, 1157310996);
            return new ObjectPair(cell.x * -1333754181 + this.charWidth(2127329510), cell.y * -861789389);
        }
    }

    /**
     * Gives the drawn width of the last glyph. An empty run or a newline gives 0, and a glyph that
     * isSpecial flags takes the width of '*'. Otherwise the glyph's own width is used, with
     * fallbacks when that width is 0.
     */
    int charWidth(int guard) {
        RuntimeException failure;
        failed:
        {
            char ch;
            TextLayout layout;
            try {
                if (this.isEmptyAt(-510872320)) {
                    if (guard <= 2123542845) {
                        throw new IllegalStateException();
                    }

                    return 0;
                }

                Cell cell = TextLayout.getGlyph(this.text, this.end * 277099519 - 1, 1157310996);
                if (cell.character == '\n') {
                    if (guard <= 2123542845) {
                        throw new IllegalStateException();
                    }

                    return 0;
                }

                // In mode 1 every glyph except the layout's last one is drawn with the '*' width,
                // and in mode 2 every glyph is.
                if (this.isSpecial(cell, (byte) -39)) {
                    if (guard <= 2123542845) {
                        throw new IllegalStateException();
                    }

                    return this.text.metrics.widths[42];
                }

                // The widths table is indexed by character code, and a width of 0 sends the
                // character to the fallback below.
                int width = this.text.metrics.widths[cell.character];
                if (width != 0) {
                    return width;
                }

                ch = cell.character;
            } catch (RuntimeException e) {
                failure = e;
                break failed;
            }

            layout = this.text;
            try {
                // Unmapped characters fall back to the space width; a tab counts as three spaces
                if (ch == '\t') {
                    return layout.metrics.widths[32] * 3;
                }

                return layout.metrics.widths[32];
            } catch (RuntimeException e) {
                failure = e;
            }
        }

        throw ExceptionWrapper.wrap(failure, "rs.ac(" + ')');
    }

    /**
     * True when start and end are equal, i.e. the run holds no cells.
     */
    public boolean isEmpty() {
        return this.end * 277099519 == this.start * 1102890637;
    }

    /**
     * Three-way rule on scrollOffset: mode 2 gives true, mode 0 gives false, and any other mode
     * gives true unless cell is the layout's last glyph.
     */
    boolean isCurrent(Cell cell) {
        if (this.text.scrollOffset * -711471679 == 2) {
            return true;
        } else if (this.text.scrollOffset * -711471679 == 0) {
            return false;
        } else {
            return this.text.getLastGlyph((byte) 80) != cell;
        }
    }

    public boolean isAtStart() {
        return this.end * 277099519 == this.start * 1102890637;
    }

    /**
     * Number of cells in the run, end minus start; 0 for an empty run.
     */
    public int length(int guard) {
        try {
            return this.end * 277099519 - this.start * 1102890637;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rs.ai(" + ')');
        }
    }

    /**
     * Same rule as isBreakPoint: mode 2 always allows, other modes than 1 never do, and mode 1
     * allows unless the text is enabled and index is the run's last cell.
     */
    boolean canAdvance(int index, int guard) {
        try {
            if (TextLayout.getScrollOffset(this.text, -1074436534) != 2) {
                if (guard == -1192548268) {
                    throw new IllegalStateException();
                } else if (TextLayout.getScrollOffset(this.text, -1074436534) != 1) {
                    return false;
                } else if (!this.text.enabled) {
                    return true;
                } else {
                    return this.end * 277099519 - 1 != index;
                }
            } else {
                return true;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rs.aj(" + ')');
        }
    }

    public boolean isEmptyRange() {
        return this.end * 277099519 == this.start * 1102890637;
    }

    /**
     * Uses the same three-way scrollOffset rule as isCurrent. charWidth and the width methods use
     * it to decide whether a glyph takes the '*' width.
     */
    boolean isSpecial(Cell cell, byte guard) {
        try {
            if (this.text.scrollOffset * -711471679 == 2) {
                if (guard >= 71) {
                    throw new IllegalStateException();
                }

                return true;
            }

            if (this.text.scrollOffset * -711471679 == 0) {
                if (guard >= 71) {
                    throw new IllegalStateException();
                }

                return false;
            }

            if (this.text.getLastGlyph((byte) 9) != cell) {
                if (guard >= 71) {
                    throw new IllegalStateException();
                }

                return true;
            }

            return false;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rs.al(" + ')');
        }
    }

    /**
     * Returns the cell at start + offset when offset is in 0..length - 1. A negative or too large
     * offset gives null.
     */
    public Cell cellAtOffset(int offset, int guard) {
        if (offset >= 0) {
            try {
                if (guard >= -57951534) {
                    throw new IllegalStateException();
                }

                if (offset < this.length(1644239159)) {
                    return TextLayout.getGlyph(this.text, this.start * 1102890637 + offset, 1157310996);
                }

                if (guard >= -57951534) {
                    throw new IllegalStateException();
                }
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, "rs.am(" + ')');
            }
        }

        return null;
    }

    /**
     * Same test as isEmpty, with the result wrapped on failure.
     */
    public boolean isEmptyAt(int guard) {
        try {
            boolean empty;
            if (this.end * 277099519 == this.start * 1102890637) {
                if (guard >= 1320487133) {
                    throw new IllegalStateException();
                }
                empty = true;
            } else {
                empty = false;
            }

            return empty;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rs.an(" + ')');
        }
    }

    /**
     * Same rule as isCurrent.
     */
    boolean differsFromCurrent(Cell cell) {
        if (this.text.scrollOffset * -711471679 == 2) {
            return true;
        } else if (this.text.scrollOffset * -711471679 == 0) {
            return false;
        } else {
            return this.text.getLastGlyph((byte) 114) != cell;
        }
    }

    /**
     * Builds the same string as getText, for this cursor.
     */
    public String substring(int guard) {
        try {
            if (this.isEmptyAt(1116445836)) {
                if (guard >= -2133076468) {
                    throw new IllegalStateException();
                } else {
                    return "";
                }
            } else {
                StringBuilder builder = new StringBuilder(this.length(-694406901));

                for (int index = this.start * 1102890637; index < this.end * 277099519; ++index) {
                    if (guard >= -2133076468) {
                        throw new IllegalStateException();
                    }

                    builder.append(TextLayout.getGlyph(this.text, index, 1157310996).character);
                }

                return builder.toString();
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rs.ap(" + ')');
        }
    }

    /**
     * Same test as isEmpty.
     */
    public boolean isBlank() {
        return this.end * 277099519 == this.start * 1102890637;
    }

    /**
     * Same width rules as charWidth: a tab falls back to three space widths and any other
     * character without a width falls back to one.
     */
    int charWidthAtEnd() {
        if (this.isEmptyAt(-1128376666)) {
            return 0;
        } else {
            Cell cell = TextLayout.getGlyph(this.text, this.end * 277099519 - 1, 1157310996);
            if (cell.character == '\n') {
                return 0;
            } else if (this.isSpecial(cell, (byte) 34)) {
                return this.text.metrics.widths[42];
            } else {
                int width = this.text.metrics.widths[cell.character];
                if (width == 0) {
                    return cell.character == '\t' ? this.text.metrics.widths[32] * 3 : this.text.metrics.widths[32];
                } else {
                    return width;
                }
            }
        }
    }

    /**
     * Same rule as isCurrent.
     */
    boolean isOther(Cell cell) {
        if (this.text.scrollOffset * -711471679 == 2) {
            return true;
        } else if (this.text.scrollOffset * -711471679 == 0) {
            return false;
        } else {
            return this.text.getLastGlyph((byte) 31) != cell;
        }

    }

    /**
     * Same rule as isCurrent.
     */
    boolean isNotCurrent(Cell cell) {
        if (this.text.scrollOffset * -711471679 == 2) {
            return true;
        } else if (this.text.scrollOffset * -711471679 == 0) {
            return false;
        } else {
            return this.text.getLastGlyph((byte) 54) != cell;
        }

    }

    /**
     * Same value as length.
     */
    public int size() {
        return this.end * 277099519 - this.start * 1102890637;
    }

    int currentWidth() {
        if (this.isEmptyAt(-1532763370)) {
            return 0;
        } else {
            Cell cell = TextLayout.getGlyph(this.text, this.end * 277099519 - 1, 1157310996);
            if (cell.character == '\n') {
                return 0;
            } else if (this.isSpecial(cell, (byte) 36)) {
                return this.text.metrics.widths[42];
            } else {
                int width = this.text.metrics.widths[cell.character];
                if (width == 0) {
                    return cell.character == '\t' ? this.text.metrics.widths[32] * 3 : this.text.metrics.widths[32];
                } else {
                    return width;
                }
            }
        }
    }

    /**
     * Same value as length. Only start is read into a local before it is multiplied back.
     */
    public int span() {
        int scaledEnd = this.end * 277099519;
        int rawStart = this.start;
        return scaledEnd - rawStart * 1102890637;
    }
}
