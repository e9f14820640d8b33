package unnamed;

public class ScrollFrame {

    /**
     * The selection end, stored as the argument times a fixed constant and read back in painting
     * through a different constant. It also places the caret, because the caret range always runs
     * from 0 to this value, even when it is below startIndex.
     */
    int endIndex = 0;
    /**
     * The other selection bound. Painting swaps it with endIndex when it is the larger one, so
     * either order highlights the same span.
     */
    int startIndex = 0;
    /**
     * Vertical scroll offset. It is subtracted from the text baseline but does not move the clip
     * rectangle, so text scrolled out of the frame is cut at its edge.
     */
    int scrollY;
    /**
     * Frame width. It sets the right edge of the clip and is passed to TextBuffer.halfOf for the
     * horizontal text offset.
     */
    int width;
    /**
     * When true, every paint method draws the caret line after the text ranges.
     */
    boolean showDivider;
    /**
     * Color of the per-character highlight rectangles behind the selected range.
     */
    int selectedColor;
    /**
     * Left edge of both the frame and its clip rectangle, and the start point for the text x.
     */
    int x;
    /**
     * Top edge of the frame and its clip rectangle. The text baseline is measured from it.
     */
    int y;
    /**
     * Frame height. It bounds the clip rectangle, caps the caret length and is passed to
     * TextBuffer.halfChecked when the baseline is computed.
     */
    int height;
    /**
     * Horizontal scroll offset, subtracted from the text start x.
     */
    int scrollX;
    /**
     * Text color of the selected range.
     */
    int hoverColor;
    /**
     * Passed as the text color for the ranges before and after the selection, and also the color
     * of the main caret line.
     */
    int backgroundColor;
    /**
     * Second color handed to every drawRange call and the color of the caret's offset line. When
     * it reads back as -1, that extra line is skipped.
     */
    int borderColor;

    static final int NONE = 0;

    /**
     * Stores each geometry field as its argument times a fixed constant, and the paint methods
     * read it back through a different constant. The parameter order puts endIndex ahead of
     * startIndex, so callers pass the selection end first.
     */
    public void setGeometry(int x, int y, int width, int height, int scrollX, int scrollY, int endIndex, int startIndex, boolean showDivider) {
        this.x = x * 1952972527;
        this.y = y * 1451434179;
        this.width = width * 1530080771;
        this.height = height * -2114606617;
        this.scrollX = scrollX * 1805453055;
        this.scrollY = scrollY * -1894725789;
        this.startIndex = startIndex * 1392395843;
        this.endIndex = endIndex * 1905836177;
        this.showDivider = showDivider;
    }

    /**
     * Makes the same stores as setGeometry, in the same parameter order, with endIndex before
     * startIndex.
     */
    public void setGeometryDefault(int x, int y, int width, int height, int scrollX, int scrollY, int endIndex, int startIndex, boolean showDivider) {
        this.x = x * 1952972527;
        this.y = y * 1451434179;
        this.width = width * 1530080771;
        this.height = height * -2114606617;
        this.scrollX = scrollX * 1805453055;
        this.scrollY = scrollY * -1894725789;
        this.startIndex = startIndex * 1392395843;
        this.endIndex = endIndex * 1905836177;
        this.showDivider = showDivider;
    }

    /**
     * Makes the same stores as setGeometry, where wd and ht are the width and the height.
     */
    public void setGeometryAlt(int x, int y, int wd, int ht, int scrollX, int scrollY, int endIndex, int startIndex, boolean showDivider) {
        this.x = x * 1952972527;
        this.y = y * 1451434179;
        this.width = wd * 1530080771;
        this.height = ht * -2114606617;
        this.scrollX = scrollX * 1805453055;
        this.scrollY = scrollY * -1894725789;
        this.startIndex = startIndex * 1392395843;
        this.endIndex = endIndex * 1905836177;
        this.showDivider = showDivider;
    }

    /**
     * The check argument is not read. A runtime failure is rethrown through ErrorWrapper.wrap.
     */
    public void setGeometryChecked(int x, int y, int width, int height, int scrollX, int scrollY, int endIndex, int startIndex, boolean showDivider, byte check) {
        try {
            this.x = x * 1952972527;
            this.y = y * 1451434179;
            this.width = width * 1530080771;
            this.height = height * -2114606617;
            this.scrollX = scrollX * 1805453055;
            this.scrollY = scrollY * -1894725789;
            this.startIndex = startIndex * 1392395843;
            this.endIndex = endIndex * 1905836177;
            this.showDivider = showDivider;
        } catch (RuntimeException e) {
            // The tag string marks where a failure came from. urlEncode wraps its failures under
            // the same tag.
            throw ErrorWrapper.wrap(e, "xz.ap()");
        }
    }

    /**
     * Sets the palette (colors) for a {@link ScrollFrame} object.
     */
    public static void setColors(ScrollFrame self, int backgroundColor, int borderColor, int hoverColor, int selectedColor) {
        if (self == null) {
            self.setPalette(backgroundColor, backgroundColor, backgroundColor, backgroundColor, backgroundColor);
            return;
        }
        // Each color is stored with the same constant setPalette uses, so both routes leave
        // identical field values.
        self.backgroundColor = backgroundColor * -1362136571;
        self.borderColor = borderColor * -1273030311;
        self.hoverColor = hoverColor * -1030071643;
        self.selectedColor = selectedColor * -1409513153;
    }

    /**
     * Sets the palette (colors) for a scroll frame.
     */
    public static void setColorsAlt(ScrollFrame f, int backgroundColor, int borderColor, int hoverColor, int selectedColor) {
        if (f == null) {
            f.setPalette(backgroundColor, backgroundColor, backgroundColor, backgroundColor, backgroundColor);
            return;
        }
        // Makes the same stores as setColors and setPalette.
        f.backgroundColor = backgroundColor * -1362136571;
        f.borderColor = borderColor * -1273030311;
        f.hoverColor = hoverColor * -1030071643;
        f.selectedColor = selectedColor * -1409513153;
    }

    /**
     * Stores the provided palette (colors) in the ScrollFrame object.
     */
    public void setPalette(int backgroundColor, int borderColor, int hoverColor, int selectedColor, int unused) {
        try {
            // Only four colors are kept, and the fifth argument is not read.
            this.backgroundColor = backgroundColor * -1362136571;
            this.borderColor = borderColor * -1273030311;
            this.hoverColor = hoverColor * -1030071643;
            this.selectedColor = selectedColor * -1409513153;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "xz.aj()");
        }
    }

    /**
     * Paints the frame's text with its selection highlight and optional caret into font. Nothing
     * is drawn when font is null.
     */
    public static void paintFrame(ScrollFrame scrollFrame, TextBuffer segment, ClippedRasterizer font, byte check) {
        if (scrollFrame == null) {
            // If the frame is null, delegate rendering to paintChecked
            scrollFrame.paintChecked(segment, font, check);
        } else {
            if (font == null) {
                return;
            }
            try {
                // Initial calculations for clipping region
                int lineHeight = font.ascent;
                // The caret is never taller than the frame and never more than 90% of font.ascent.
                // With a width of 20 and a frame 30 high it is 18 pixels.
                int effectiveHeight = Math.min(scrollFrame.height * -690267689, (int) ((float) lineHeight * 0.9F));
                // Horizontal offset of the text inside the frame, which TextBuffer.halfOf derives
                // from the frame width. It is added before scrollX is subtracted.
                int textOffsetX = TextBuffer.halfOf(segment, scrollFrame.width * 936209579, -199854140);
                // textY is the baseline shared by all three ranges and the caret. A larger scrollY
                // moves it up.
                int textY = segment.halfChecked(scrollFrame.height * -690267689, (byte) 0) + (scrollFrame.y * 723292139 - scrollFrame.scrollY * 1948185163) + lineHeight;
                // The text start x is the frame left plus that offset minus the horizontal scroll.
                // With x 10, offset 4 and scrollX 30, the text starts at -16, left of the clip, so
                // its first part is cut off.
                int textX = scrollFrame.x * -1080496113 + textOffsetX - scrollFrame.scrollX * -1489897217;

                // Set clipping rectangle
                Rasterizer3.setClip(scrollFrame.x * -1080496113, scrollFrame.y * 723292139, scrollFrame.x * -1080496113 + scrollFrame.width * 936209579, scrollFrame.y * 723292139 + scrollFrame.height * -690267689);

                // Determine start and end indices
                int selStart = scrollFrame.startIndex * -1554532757;
                // After the swap below, selStart is never greater than selEnd. With startIndex 7
                // and endIndex 3, the pair becomes 3 and 7.
                int selEnd = scrollFrame.endIndex * -337444751;
                if (selStart > selEnd) {
                    // With check 121, a reversed selection throws instead of being swapped, and
                    // the catch below wraps it.
                    if (check == 121) {
                        throw new IllegalStateException();
                    }
                    int temp = selEnd;
                    selEnd = selStart;
                    selStart = temp;
                }

                // Create text subranges for before, middle, and after the selected region
                TextRange before = segment.rangeOf(0, selStart, -589457764);
                TextRange selected = segment.rangeOf(selStart, selEnd, -1846907211);
                TextRange after = segment.rangeOf(selEnd, segment.sizeChecked(2020322175), 1731749192);
                // The caret range uses the unswapped endIndex, so even after the swap above the
                // caret stays at endIndex when that is the lower bound.
                TextRange caretRange = segment.rangeOf(0, scrollFrame.endIndex * -337444751, -1545627620);

                // Render selection highlighting
                if (!selected.isBlank(587668122)) {
                    // With check 121 and a non-empty selection, the method returns here before any
                    // text or caret is drawn.
                    if (check == 121) {
                        return;
                    } else {
                        // The highlight height is ascent plus descent. With baseline 100, ascent
                        // 12, descent 4 and cell.y 0, the rectangle runs from y 88 to 104.
                        int rowHeight = font.ascent + font.descent;
                        for (int index = 0; index < selected.length(-1902758053); ++index) {
                            if (check == 121) {
                                throw new IllegalStateException();
                            }
                            Cell cell = selected.charAt(index, -2067560159);
                            // Cell offsets are relative to the text start, so the highlight
                            // scrolls together with the text.
                            int cellX = textX + cell.x * -1333754181;
                            int cellWidth = StringHasher.charWidth(font, cell.ch);
                            // Each cell gets one opaque rectangle in selectedColor, one text row
                            // high, raised by font.ascent above the baseline.
                            Rasterizer3.fillRectOpaque(cellX, textY + cell.y * -861789389 - font.ascent, cellWidth, rowHeight, scrollFrame.selectedColor * 1945757375);
                        }
                    }
                }

                // Text before the selection
                if (!before.isBlank(-2034339495)) {
                    if (check == 121) {
                        throw new IllegalStateException();
                    }
                    font.drawRange(before, textX, textY, scrollFrame.backgroundColor * 1940884173, scrollFrame.borderColor * 534093545, -1);
                }

                // Selected text
                if (!selected.isBlank(552874339)) {
                    if (check == 121) {
                        throw new IllegalStateException();
                    }
                    // Selected text uses hoverColor instead of backgroundColor. All three
                    // drawRange calls pass the same textX and textY origin.
                    font.drawRange(selected, textX, textY, scrollFrame.hoverColor * 1154874669, scrollFrame.borderColor * 534093545, -1);
                }

                // Text after the selection
                if (!after.isBlank(466398025)) {
                    font.drawRange(after, textX, textY, scrollFrame.backgroundColor * 1940884173, scrollFrame.borderColor * 534093545, -1);
                }

                // Optional caret line
                if (scrollFrame.showDivider) {
                    // caretPosition gives the caret offset from the text origin as a pair, whose
                    // first and second values are read as Integers.
                    DefinitionTable caret = caretRange.caretPosition(-1917036672);
                    int caretX = textX + (Integer) caret.first;
                    int caretY = textY + (Integer) caret.second;
                    // The caret rises effectiveHeight pixels above the caret point. With caretY
                    // 100 and effectiveHeight 18, it runs up to 82.
                    int caretTop = caretY - effectiveHeight;
                    Rasterizer3.drawLine(caretX, caretY, caretX, caretTop, scrollFrame.backgroundColor * 1940884173);
                    // A second line one pixel right and one pixel down in borderColor. It is
                    // skipped when borderColor reads back as -1 or check is 121.
                    if (-1 != 534093545 * scrollFrame.borderColor && check != 121) {
                        Rasterizer3.drawLine(caretX + 1, caretY + 1, caretX + 1, caretTop + 1, scrollFrame.borderColor * 534093545);
                    }
                    return;
                }
            } catch (RuntimeException e) {
                // Any runtime failure while painting is rethrown through ErrorWrapper.wrap under
                // this tag.
                throw ErrorWrapper.wrap(e, "xz.an()");
            }
        }
    }

    /**
     * Follows the same drawing sequence as paintFrame but has no check argument and no try block,
     * so a runtime failure propagates unwrapped.
     */
    public static void paintAll(ScrollFrame scrollFrame, TextBuffer segment, ClippedRasterizer font) {
        if (scrollFrame == null) {
            scrollFrame.paintAlt(segment, font);
        } else if (font != null) {
            int lineHeight = font.ascent;
            // With font.ascent 12 and height 8, the caret length is min(8, 10) = 8, because 12
            // times 0.9 truncates to 10.
            int effectiveHeight = Math.min(scrollFrame.height * -690267689, (int) ((float) lineHeight * 0.9F));
            int textOffsetX = TextBuffer.halfOf(segment, scrollFrame.width * 936209579, -972277552);
            int textY = segment.halfChecked(scrollFrame.height * -690267689, (byte) 0) + (scrollFrame.y * 723292139 - scrollFrame.scrollY * 1948185163) + lineHeight;
            int textX = scrollFrame.x * -1080496113 + textOffsetX - scrollFrame.scrollX * -1489897217;
            Rasterizer3.setClip(scrollFrame.x * -1080496113, scrollFrame.y * 723292139, scrollFrame.x * -1080496113 + scrollFrame.width * 936209579, scrollFrame.y * 723292139 + scrollFrame.height * -690267689);
            int selStart = scrollFrame.startIndex * -1554532757;
            int selEnd = scrollFrame.endIndex * -337444751;
            // The swap here is unconditional, so a reversed selection never throws.
            if (selStart > selEnd) {
                int temp = selEnd;
                selEnd = selStart;
                selStart = temp;
            }
            TextRange before = segment.rangeOf(0, selStart, 1633479561);
            TextRange selected = segment.rangeOf(selStart, selEnd, 939833770);
            TextRange after = segment.rangeOf(selEnd, segment.sizeChecked(1959896966), 1437797438);
            // As in paintFrame, the caret follows the unswapped endIndex.
            TextRange caretRange = segment.rangeOf(0, scrollFrame.endIndex * -337444751, -259904901);
            if (!selected.isBlank(-258576131)) {
                int rowHeight = font.ascent + font.descent;
                for (int index = 0; index < selected.length(1857265310); ++index) {
                    Cell cell = selected.charAt(index, -1158032911);
                    int cellX = textX + cell.x * -1333754181;
                    int cellWidth = StringHasher.charWidth(font, cell.ch);
                    // One opaque rectangle per selected character, drawn before the text ranges
                    // below so the text stays visible on top.
                    Rasterizer3.fillRectOpaque(cellX, textY + cell.y * -861789389 - font.ascent, cellWidth, rowHeight, scrollFrame.selectedColor * 1945757375);
                }
            }
            if (!before.isBlank(-153717040)) {
                font.drawRange(before, textX, textY, scrollFrame.backgroundColor * 1940884173, scrollFrame.borderColor * 534093545, -1);
            }
            if (!selected.isBlank(-1981437532)) {
                font.drawRange(selected, textX, textY, scrollFrame.hoverColor * 1154874669, scrollFrame.borderColor * 534093545, -1);
            }
            if (!after.isBlank(-818420423)) {
                font.drawRange(after, textX, textY, scrollFrame.backgroundColor * 1940884173, scrollFrame.borderColor * 534093545, -1);
            }
            if (scrollFrame.showDivider) {
                DefinitionTable caret = caretRange.caretPosition(-1917036672);
                int caretX = textX + (Integer) caret.first;
                int caretY = textY + (Integer) caret.second;
                int caretTop = caretY - effectiveHeight;
                Rasterizer3.drawLine(caretX, caretY, caretX, caretTop, scrollFrame.backgroundColor * 1940884173);
                // The offset caret line is skipped only when borderColor reads back as -1.
                if (-1 != 534093545 * scrollFrame.borderColor) {
                    Rasterizer3.drawLine(caretX + 1, caretY + 1, caretX + 1, caretTop + 1, scrollFrame.borderColor * 534093545);
                }
            }
        }
    }

    /**
     * Paints the text, selection and caret into font. It does nothing when font is null.
     */
    public void paint(TextBuffer segment, ClippedRasterizer font) {
        if (font != null) {
            int lineHeight = font.ascent;
            int effectiveHeight = Math.min(this.height * -690267689, (int)((float)lineHeight * 0.9F));
            int textOffsetX = TextBuffer.halfOf(segment, this.width * 936209579, 1741316571);
            int textY = segment.halfChecked(this.height * -690267689, (byte)0) + (this.y * 723292139 - this.scrollY * 1948185163) + lineHeight;
            int textX = this.x * -1080496113 + textOffsetX - this.scrollX * -1489897217;
            Rasterizer3.setClip(this.x * -1080496113, this.y * 723292139, this.x * -1080496113 + this.width * 936209579, this.y * 723292139 + this.height * -690267689);
            int selStart = this.startIndex * -1554532757;
            int selEnd = this.endIndex * -337444751;
            if(selStart > selEnd) {
                int temp = selEnd;
                selEnd = selStart;
                selStart = temp;
            }

            TextRange before = segment.rangeOf(0, selStart, -1414082253);
            TextRange selected = segment.rangeOf(selStart, selEnd, -12497403);
            TextRange after = segment.rangeOf(selEnd, segment.sizeChecked(1740776282), -783033121);
            TextRange caretRange = segment.rangeOf(0, this.endIndex * -337444751, 504038001);
            // pos serves first as the highlight loop index and later as the caret x.
            int pos;
            if(!selected.isBlank(672508028)) {
                int rowHeight = font.ascent + font.descent;

                for(pos = 0; pos < selected.length(1722797765); ++pos) {
                    Cell cell = selected.charAt(pos, -681853876);
                    int cellX = textX + cell.x * -1333754181;
                    int cellWidth = StringHasher.charWidth(font, cell.ch);
                    // lineHeight equals font.ascent here, so the rectangle top matches the one in
                    // paintFrame.
                    Rasterizer3.fillRectOpaque(cellX, textY + cell.y * -861789389 - lineHeight, cellWidth, rowHeight, this.selectedColor * 1945757375);
                }
            }

            if(!before.isBlank(-285098287)) {
                font.drawRange(before, textX, textY, this.backgroundColor * 1940884173, this.borderColor * 534093545, -1);
            }

            if(!selected.isBlank(420601478)) {
                font.drawRange(selected, textX, textY, this.hoverColor * 1154874669, this.borderColor * 534093545, -1);
            }

            if(!after.isBlank(-2016431417)) {
                font.drawRange(after, textX, textY, this.backgroundColor * 1940884173, this.borderColor * 534093545, -1);
            }

            if(this.showDivider) {
                DefinitionTable caret = caretRange.caretPosition(-1917036672);
                // pos is reused here as the caret x after the highlight loop no longer needs it.
                pos = textX + (Integer)caret.first;
                int caretY = textY + (Integer)caret.second;
                int caretTop = caretY - effectiveHeight;
                Rasterizer3.drawLine(pos, caretY, pos, caretTop, this.backgroundColor * 1940884173);
                if(-1 != this.borderColor * 534093545) {
                    Rasterizer3.drawLine(pos + 1, caretY + 1, pos + 1, caretTop + 1, this.borderColor * 534093545);
                }

            }
        }
    }

    /**
     * Paints the text, selection and caret into font. It does nothing when font is null.
     */
    public void paintAlt(TextBuffer segment, ClippedRasterizer font) {
        // Follows the same sequence as paint, with no check argument and no wrapping of failures.
        if (font != null) {
            int lineHeight = font.ascent;
            int effectiveHeight = Math.min(this.height * -690267689, (int) ((float) lineHeight * 0.9F));

            int textOffsetX = TextBuffer.halfOf(segment, this.width * 936209579, 301545330);

            // Calculate the vertical position based on scroll position and text height
            int textY = segment.halfChecked(this.height * -690267689, (byte) 0) +
                    (this.y * 723292139 - this.scrollY * 1948185163) + lineHeight;

            // Calculate the horizontal position based on scroll position
            int textX = this.x * -1080496113 +
                    textOffsetX -
                    this.scrollX * -1489897217;

            // Set clipping region
            Rasterizer3.setClip(-1080496113 * this.x, this.y * 723292139,
                    this.x * -1080496113 + this.width * 936209579,
                    this.y * 723292139 + this.height * -690267689);

            // Get indices of the range to highlight
            int selStart = this.startIndex * -1554532757;
            // The swap below keeps the highlight range ordered, while the caret range further down
            // still uses the raw endIndex.
            int selEnd = this.endIndex * -337444751;
            if (selStart > selEnd) {
                int temp = selEnd;
                selEnd = selStart;
                selStart = temp;
            }

            // Split text into ranges based on the highlighted range
            TextRange before = segment.rangeOf(0, selStart, 1985134588);
            TextRange selected = segment.rangeOf(selStart, selEnd, -1280678599);
            TextRange after = segment.rangeOf(selEnd, segment.sizeChecked(1550001928), 1983529907);
            TextRange caretRange = segment.rangeOf(0, this.endIndex * -337444751, 519043747);

            // Highlight the selected range
            if (!selected.isBlank(-1456955546)) {
                int rowHeight = font.ascent + font.descent;
                for (int i = 0; i < selected.length(908764920); ++i) {
                    Cell cell = selected.charAt(i, -1602223684);
                    int xPosition = textX + cell.x * -1333754181;
                    int cellWidth = StringHasher.charWidth(font, cell.ch);
                    Rasterizer3.fillRectOpaque(xPosition, textY + cell.y * -861789389 - lineHeight, cellWidth, rowHeight, this.selectedColor * 1945757375);
                }
            }

            // Draw the text ranges with different colors and backgrounds
            if (!before.isBlank(-1843156181)) {
                font.drawRange(before, textX, textY, this.backgroundColor * 1940884173, this.borderColor * 534093545, -1);
            }
            if (!selected.isBlank(-760933426)) {
                font.drawRange(selected, textX, textY, this.hoverColor * 1154874669, this.borderColor * 534093545, -1);
            }
            if (!after.isBlank(-1667743484)) {
                font.drawRange(after, textX, textY, this.backgroundColor * 1940884173, this.borderColor * 534093545, -1);
            }

            // Draw the caret line if enabled
            if (this.showDivider) {
                // The caret point is the text origin plus the offset returned for the range that
                // ends at endIndex.
                DefinitionTable indicatorPosition = caretRange.caretPosition(-1917036672);
                int xPosition = textX + (Integer) indicatorPosition.first;
                int yPosition = textY + (Integer) indicatorPosition.second;
                int caretTop = yPosition - effectiveHeight;
                Rasterizer3.drawLine(xPosition, yPosition, xPosition, caretTop, this.backgroundColor * 1940884173);
                if (-1 != this.borderColor * 534093545) {
                    Rasterizer3.drawLine(xPosition + 1, yPosition + 1, xPosition + 1, caretTop + 1, this.borderColor * 534093545);
                }
            }
        }
    }

    /**
     * Returns without drawing when font is null. Runtime failures are rethrown through
     * ErrorWrapper.wrap.
     */
    public void paintChecked(TextBuffer segment, ClippedRasterizer font, byte check) {
        if (font == null) {
            // Early exit if font is null
            return;
        }

        try {
            // Initial calculations for clipping region
            int lineHeight = ((StringHasher) font).ascent;
            int effectiveHeight = Math.min(this.height * -690267689, (int) ((float) lineHeight * 0.9F));
            int textOffsetX = TextBuffer.halfOf(segment, this.width * 936209579, -199854140);
            int textY = segment.halfChecked(this.height * -690267689, (byte) 0) + (this.y * 723292139 - 1948185163 * this.scrollY) + lineHeight;
            int textX = this.x * -1080496113 + textOffsetX - this.scrollX * -1489897217;

            // Set clipping rectangle
            Rasterizer3.setClip(this.x * -1080496113, this.y * 723292139, this.x * -1080496113 + this.width * 936209579, this.y * 723292139 + this.height * -690267689);

            // Determine start and end indices
            int selStart = this.startIndex * -1554532757;
            int selEnd = this.endIndex * -337444751;
            if (selStart > selEnd) {
                if (check == 121) {
                    throw new IllegalStateException();
                }
                int temp = selEnd;
                selEnd = selStart;
                selStart = temp;
            }

            // Create text subranges for before, middle, and after the selected region
            TextRange before = segment.rangeOf(0, selStart, -589457764);
            TextRange selected = segment.rangeOf(selStart, selEnd, -1846907211);
            // Here the end of the after range comes from segment.halfD, where the other paint
            // methods use sizeChecked.
            TextRange after = segment.rangeOf(selEnd, segment.halfD(2020322175), 1731749192);
            TextRange caretRange = segment.rangeOf(0, this.endIndex * -337444751, -1545627620);

            // Render selection highlighting
            if (!selected.isBlank(587668122)) {
                // With check 121 and a non-empty selection, the method returns before drawing any
                // text.
                if (check == 121) {
                    return;
                } else {
                    int rowHeight = ((StringHasher) font).ascent + font.descent;
                    for (int index = 0; index < selected.length(-1902758053); ++index) {
                        if (check == 121) {
                            throw new IllegalStateException();
                        }
                        Cell cell = selected.charAt(index, -2067560159);
                        int cellX = textX + cell.x * -1333754181;
                        int cellWidth = StringHasher.charWidth(font, cell.ch);
                        // This method calls drawRect here, where the other paint methods call
                        // fillRectOpaque.
                        Rasterizer3.drawRect(cellX, textY + cell.y * -861789389 - lineHeight, cellWidth, rowHeight, this.selectedColor * 1945757375);
                    }
                }
            }

            // Render the text ranges with their colours
            if (!before.isBlank(-2034339495)) {
                if (check == 121) {
                    throw new IllegalStateException();
                }
                font.drawRange(before, textX, textY, this.backgroundColor * 1940884173, this.borderColor * 534093545, -1);
            }
            if (!selected.isBlank(552874339)) {
                if (check == 121) {
                    throw new IllegalStateException();
                }
                ((StringHasher) font).drawRange(selected, textX, textY, this.hoverColor * 1154874669, this.borderColor * 534093545, -1);
            }
            if (!after.isBlank(466398025)) {
                ((StringHasher) font).drawRange(after, textX, textY, this.backgroundColor * 1940884173, this.borderColor * 534093545, -1);
            }

            // Draw the caret line if enabled
            if (this.showDivider) {
                DefinitionTable caret = caretRange.caretPosition(-1917036672);
                int caretX = textX + (Integer) caret.first;
                int caretY = textY + (Integer) caret.second;
                int caretTop = caretY - effectiveHeight;
                // The main caret line goes through drawLineSolid rather than drawLine.
                Rasterizer3.drawLineSolid(caretX, caretY, caretX, caretTop, this.backgroundColor * 1940884173);
                if (-1 != this.borderColor * 534093545 && check != 121) {
                    Rasterizer3.drawLine(caretX + 1, caretY + 1, caretX + 1, caretTop + 1, this.borderColor * 534093545);
                    return;
                }
            }
        } catch (RuntimeException e) {
            // This is the same tag paintFrame uses, so a wrapped failure from either method
            // carries it.
            throw ErrorWrapper.wrap(e, "xz.an()");
        }
    }

    public static boolean isEnabled(CircularList list) {
        if (list == null) {
            list.clear();
        }
        // The result is exactly what list.checkEmpty reports, and nothing else is consulted.
        return list.checkEmpty();
    }

    public static void drawLabel(MapRegion templateRegion, WorldMapElement label, int x, int y, float scale) {
        if (templateRegion == null) {
            templateRegion.updateSpriteA(x, x, x);
        }
        // The element's type definition is looked up through ObjectDefinition.getCachedFrame,
        // keyed by the label's type id.
        MapElementDefinition typeDefinition = ObjectDefinition.getCachedFrame(label.getTypeId(-2038361466), -290890537);
        // The sprite label is drawn first and the icon label second, both at the same x and y.
        // Only the icon call receives scale.
        templateRegion.drawSpriteLabelA(typeDefinition, x, y, (byte) 1);
        templateRegion.drawIconLabelA(label, typeDefinition, x, y, scale, -1995127823);
    }

    /**
     * Builds a form-style escaped string from text, one output unit per input char. A runtime
     * failure, including a null text, is rethrown through ErrorWrapper.wrap.
     */
    public static String urlEncode(CharSequence text, byte check) {
        try {
            // The initial capacity is the input length. Each escaped character takes three output
            // chars, so the builder may grow.
            StringBuilder builder = new StringBuilder(text.length());

            for (int index = 0; index < text.length(); ++index) {
                // The check must be positive, but the test sits inside the loop, so an empty text
                // returns an empty string whatever check is.
                if (check <= 0) {
                    throw new IllegalStateException();
                }
                char c = text.charAt(index);
                // Letters, digits and the characters . - * _ are copied as they are, and every
                // other character is rewritten.
                if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9') && '.' != c && '-' != c && '*' != c && '_' != c) {
                    // A space becomes a plus sign rather than a percent escape.
                    if (' ' == c) {
                        builder.append('+');
                    } else {
                        // Other characters are first turned into one byte by
                        // ColorTables.charToCp1252, then written as a percent sign followed by two
                        // uppercase hex digits.
                        byte encoded = ColorTables.charToCp1252(c, (byte) 1);
                        builder.append('%');
                        // The shift sign-extends a negative byte, but masking with 15 keeps only
                        // the high four bits, so the digit still falls between 0 and F.
                        int nibble = encoded >> 4 & 15;
                        char hexDigit;
                        // Values 10 to 15 add 55 to reach 'A' to 'F', and 0 to 9 add 48 to reach
                        // '0' to '9'. A nibble of 12 gives 67, which is 'C'.
                        if (nibble >= 10) {
                            hexDigit = (char) (nibble + 55);
                        } else {
                            hexDigit = (char) (nibble + 48);
                        }
                        builder.append(hexDigit);
                        // The low four bits give the second digit through the same mapping.
                        nibble = encoded & 15;
                        if (nibble >= 10) {
                            hexDigit = (char) (nibble + 55);
                        } else {
                            hexDigit = (char) (nibble + 48);
                        }
                        builder.append(hexDigit);
                    }
                } else {
                    builder.append(c);
                }
            }

            return builder.toString();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "xz.ap()");
        }
    }
}
