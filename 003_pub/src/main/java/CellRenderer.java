/**
 * Draws one text cell and escapes text for form-style URLs. The setters store the cell's
 * rectangle, padding, selection indices and colours in scrambled form. The paint methods read
 * those fields back, clip drawing to the cell, and split the layout's glyphs into three ranges:
 * before the selection, the selection, and after it. Selected glyphs get filled or outlined
 * rectangles behind them, each range is drawn in its colour, and an optional vertical marker goes
 * at the end index. Bounds and colours have to be set before painting, because every paint step
 * reads them. The static draw methods repeat the instance paint logic, taking the cell as an
 * argument.
 */
public class CellRenderer {

    // Form-encodes the text: letters, digits and ". - * _" stay, spaces become '+', anything else becomes %XX.
    public static String urlEncode(CharSequence unencoded, byte guard) {
        // Each input char produces either itself, '+', or exactly three chars '%XX'. The builder
        // starts at the input length, which is enough only when nothing is escaped.
        try {
            int length = unencoded.length();
            StringBuilder builder = new StringBuilder(length);

            for(int index = 0; index < length; ++index) {
                // The guard is tested inside the loop, so an empty input skips the test entirely.
                // A non-empty input with a guard of zero or less throws IllegalStateException, and
                // the catch below wraps it.
                if (guard <= 0) {
                    throw new IllegalStateException();
                }
                char inChar = unencoded.charAt(index);
                // These are plain char range comparisons, so only ASCII letters and digits pass
                // through unchanged. Accented or other non-ASCII letters fall into the escape
                // branch.
                if ((inChar < 'a' || inChar > 'z') && (inChar < 'A' || inChar > 'Z') && (inChar < '0' || inChar > '9') && '.' != inChar && '-' != inChar && '*' != inChar && '_' != inChar) {
                    if (' ' == inChar) {
                        builder.append('+');
                    } else {
                        // Each escaped char becomes a single byte from toCp1252Byte, so it always
                        // yields one %XX pair, never a multi-byte sequence.
                        byte charByte = ColorPalette.toCp1252Byte(inChar, (byte)1);
                        builder.append('%');
                        // The & 15 strips the sign extension from the byte shift. For a byte of
                        // -23 (0xE9), -23 >> 4 is -2 and -2 & 15 is 14. 55 + 14 is 'E', and the
                        // low nibble 9 gives 48 + 9 = '9', so the output is "%E9".
                        int nibble = charByte >> 4 & 15;
                        if (nibble >= 10) {
                            // Adding 55 maps 10..15 to 'A'..'F' (55 + 10 = 65 = 'A'), and adding
                            // 48 maps 0..9 to '0'..'9', so the hex digits are uppercase.
                            builder.append((char)(55 + nibble));
                        } else {
                            builder.append((char)(48 + nibble));
                        }

                        nibble = charByte & 15;
                        if (nibble >= 10) {
                            builder.append((char)(55 + nibble));
                        } else {
                            builder.append((char)(48 + nibble));
                        }
                    }
                } else {
                    builder.append(inChar);
                }
            }

            String result = builder.toString();
            return result;
        } catch (RuntimeException e) {
            // Any runtime failure, including the guard exception, comes out wrapped with this
            // method's tag.
            throw ExceptionWrapper.wrap(e, "xz.ap(" + ')');
        }
    }

    /**
     * Static form of paintWithRenderer that takes the cell explicitly. With a non-null cell and a
     * null clippedRenderer it returns without drawing. Unlike the instance method, it fills the
     * selection rectangles opaquely and uses drawRange for all three ranges. A guard of 121 makes
     * it throw or return early at several steps.
     */
    public static void drawStyled(CellRenderer cell, TextLayout textLayout, ClippedRenderer clippedRenderer, byte guard) {
        if (cell == null) {
            cell.paintWithRenderer(textLayout, clippedRenderer, guard);
        } else if (clippedRenderer == null) {
            return;
        }

        try {
            int lineHeight = clippedRenderer.lineHeight;
            // The marker length is the smaller of the cell height and 90% of the line height,
            // truncated. For example, lineHeight 20 gives 18, so a cell 12 pixels high gets a
            // 12-pixel marker.
            int borderThickness = Math.min(cell.height * -690267689, (int)(lineHeight * 0.9F));
            int startGlyph = TextLayout.alignOffset(textLayout, cell.width * 936209579, -199854140);
            int glyphCount = textLayout.verticalOffset(cell.height * -690267689, (byte)0);
            // The horizontal origin is the alignment offset plus the cell x, minus leftPadding.
            // With x 10, leftPadding 4 and offset 6, the origin is 12.
            int atY = startGlyph + (cell.x * -1080496113 - cell.leftPadding * -1489897217);
            // Adding lineHeight puts cursorY on the first baseline. The glyph loop below subtracts
            // it again to find the tops of the rectangles.
            int cursorY = glyphCount + (cell.y * 723292139 - cell.topPadding * 1948185163) + lineHeight;
            // The clip is the cell rectangle from (x, y) to (x + width, y + height), so text
            // shifted by padding or alignment past the cell edges is cut off.
            Rasterizer2D.setClipRect(cell.x * -1080496113, cell.y * 723292139, cell.x * -1080496113 + cell.width * 936209579, cell.y * 723292139 + cell.height * -690267689);
            int selStart = cell.startIndex * -1554532757;
            int selEnd = cell.endIndex * -337444751;
            // Start and end are stored independently and may come in either order. Sorting gives
            // makeRange ascending bounds, so start 7 and end 3 become 3..7.
            if(selStart > selEnd){
                if (guard == 121) {
                    throw new IllegalStateException();
                }
                var tmp = selEnd;
                selEnd = selStart;
                selStart = tmp;
            }
            // Together the three ranges cover the whole text. With bounds 3..7 they are 0..3, 3..7
            // and 7..glyphCount.
            TextCursor beforeCursor = textLayout.makeRange(0, selStart,-589457764);
            TextCursor selectedRange = textLayout.makeRange(selStart, selEnd,-1846907211);
            TextCursor afterCursor = textLayout.makeRange(selEnd, textLayout.getGlyphCount(2020322175),1731749192);
            // This range uses the unsorted endIndex, so the marker follows the end index even when
            // it is below the start. With start 7 and end 3, the range is 0..3.
            TextCursor afterSelection = textLayout.makeRange(0, cell.endIndex * -337444751,-1545627620);
            if (!selectedRange.isEmptyAt(587668122)) {
                if (guard == 121) {
                    return;
                }
                // Every selection rectangle has the same height, the renderer's top plus bottom,
                // whatever the glyph is.
                int rectHeight = clippedRenderer.bottom + clippedRenderer.top;

                for(int letterIndex = 0; letterIndex < selectedRange.length(-1902758053); ++letterIndex) {
                    if (guard == 121) {
                        throw new IllegalStateException();
                    }
                    // Each rectangle starts at the glyph's offset from the origin. Subtracting
                    // lineHeight moves it from the baseline up to the line top, and its width is
                    // that glyph's charWidth.
                    Cell glyphPixels = selectedRange.cellAtOffset(letterIndex,  -2067560159);
                    int glyphLeft = atY + glyphPixels.offsetX * -1333754181;
                    int glyphTop = cursorY + glyphPixels.offsetY * -861789389 - lineHeight;
                    int glyphWidth = FontMetrics2.charWidth(clippedRenderer, glyphPixels.glyph);
                    // The rectangles are drawn before any text, so the selected glyphs land on top
                    // of their background.
                    Rasterizer2D.fillRectOpaque(glyphLeft, glyphTop, glyphWidth, rectHeight, cell.alpha * 1945757375);
                }
            }

            if (!beforeCursor.isEmptyAt(-2034339495)) {
                if (guard == 121) {
                    throw new IllegalStateException();
                }
                // Text before and after the selection uses fillColor and the selection uses
                // highlightColor. Each call passes borderColor as the second colour.
                clippedRenderer.drawRange(beforeCursor, atY, cursorY, cell.fillColor * 1940884173, cell.borderColor * 534093545, -1);
            }

            if (!selectedRange.isEmptyAt(552874339)) {
                if (guard == 121) {
                    throw new IllegalStateException();
                }
                clippedRenderer.drawRange(selectedRange, atY, cursorY, cell.highlightColor * 1154874669, cell.borderColor * 534093545, -1);
            }

            if (!afterCursor.isEmptyAt(466398025)) {
                clippedRenderer.drawRange(afterCursor, atY, cursorY, cell.fillColor * 1940884173, cell.borderColor * 534093545, -1);
            }

            if (cell.hasBorder) {
                // endPoint returns the (x, y) offset where the range from 0 to the end index
                // finishes. The marker runs straight up from that point by borderThickness pixels.
                CoordinatePair pos = afterSelection.endPoint(-1917036672);
                int top = atY + (Integer)pos.first;
                int bottom = cursorY + (Integer)pos.second;
                int bottomShadow = bottom - borderThickness;
                Rasterizer2D.drawLine(top, bottom, top, bottomShadow, cell.fillColor * 1940884173);
                // A borderColor of -1 leaves only the fill-coloured line. Any other value adds a
                // second line in borderColor, shifted one pixel right and one down.
                if (cell.borderColor * 534093545 != -1) {
                    if (guard == 121) {
                        return;
                    }
                    ++top;
                    ++bottom;
                    ++bottomShadow;
                    Rasterizer2D.drawLine(top, bottom, top, bottomShadow, cell.borderColor * 534093545);
                }
            }

        } catch (RuntimeException e) {
            // Failures are wrapped with the same tag that paintWithRenderer uses.
            throw ExceptionWrapper.wrap(e, "xz.an(" + ')');
        }
    }

    public static boolean checkReady(CircularNodeList circularNodeList) {
        if(circularNodeList==null)
            circularNodeList.iteratorAlt();
        // Returns whatever isEmptyNode reports for the list, unchanged.
        return circularNodeList.isEmptyNode();
    }

    /**
     * Stores fill, border, highlight and alpha in scrambled form, the same way setMargins and
     * setPadding do. The paint methods read these values back as the text colours and the
     * selection rectangle colour.
     */
    public static void setInsets(CellRenderer cell, int fillColor, int borderColor, int highlightColor, int alpha) {
        if(cell==null)
            cell.setPadding(fillColor, fillColor, fillColor, fillColor, fillColor);
        else{
            cell.fillColor = fillColor * -1362136571;
            cell.borderColor = borderColor * -1273030311;
            cell.highlightColor = highlightColor * -1030071643;
            cell.alpha = alpha * -1409513153;
        }
    }

    public static void renderLabel(LevelMapData levelMapData, WorldMapArea2 textLayout, int i, int j, float f) {
        if (levelMapData==null)
            levelMapData.findEntitiesAt(i,i,i,i,i,i);
        // The icon type from the area selects the map element through MapElementIndex. The same
        // element and coordinates then go to positionSprite first and to drawLabel second.
        MapElement iconElement = MapElementIndex.lookup(textLayout.getIconType(-2038361466),-290890537);
        levelMapData.positionSprite(iconElement,i,j,(byte)1);
        levelMapData.drawLabel(textLayout, iconElement, i, j, f,-1995127823);
    }

    /**
     * Same steps as drawStyled, but with no guard checks and no exception wrapping. It returns
     * without drawing when clipped is null and the renderer is not.
     */
    public static void drawContent(CellRenderer renderer, final TextLayout layout, final ClippedRenderer clipped) {
        if (renderer == null)
            renderer.paintOverlay(layout, clipped);
        else if (clipped != null) {
            int baseline = clipped.lineHeight;
            int underlineThickness = Math.min(renderer.height * -690267689, (int) (baseline * 0.9F));
            int xOffset = TextLayout.alignOffset(layout, renderer.width * 936209579, -972277552);
            int yOffset = layout.verticalOffset(renderer.height * -690267689, (byte) 0);
            int xPos = xOffset + (renderer.x * -1080496113 - renderer.leftPadding * -1489897217);
            int yPos = yOffset + (renderer.y * 723292139 - renderer.topPadding * 1948185163) + baseline;
            Rasterizer2D.setClipRect(renderer.x * -1080496113, renderer.y * 723292139, renderer.x * -1080496113 + renderer.width * 936209579,
                    renderer.y * 723292139 + renderer.height * -690267689);
            int leftBoundX = renderer.startIndex * -1554532757;
            int rightBoundX = renderer.endIndex * -337444751;
            if (leftBoundX > rightBoundX) {
                int tempLeftBoundX = rightBoundX;
                rightBoundX = leftBoundX;
                leftBoundX = tempLeftBoundX;
            }
            TextCursor previousRange = layout.makeRange(0, leftBoundX, 1633479561);
            TextCursor currentRange = layout.makeRange(leftBoundX, rightBoundX, 939833770);
            TextCursor nextRange = layout.makeRange(rightBoundX, layout.getGlyphCount(1959896966), 1437797438);
            TextCursor extractedRange = layout.makeRange(0, renderer.endIndex * -337444751, -259904901);
            if (!currentRange.isEmptyAt(-258576131)) {
                // The rectangle height is top plus bottom, as in drawStyled. The loop below draws
                // one opaque rectangle per selected glyph, in the alpha value.
                int verticalExtent = clipped.top + clipped.bottom;

                for (int letterIndex = 0; letterIndex < currentRange.length(1857265310); ++letterIndex) {
                    Cell targetRange = currentRange.cellAtOffset(letterIndex, -1158032911);
                    int glyphWidth = xPos + targetRange.offsetX * -1333754181;
                    int glyphLeft = yPos + targetRange.offsetY * -861789389 - baseline;
                    int diffWidth = FontMetrics2.charWidth(clipped, targetRange.glyph);
                    Rasterizer2D.fillRectOpaque(glyphWidth, glyphLeft, diffWidth, verticalExtent, renderer.alpha * 1945757375);
                }
            }

            if (!previousRange.isEmptyAt(-153717040)) {
                // The draw order is before, selected, then after. The highlight rectangles are
                // already drawn underneath.
                clipped.drawRange(previousRange, xPos, yPos, renderer.fillColor * 1940884173, renderer.borderColor * 534093545, -1);
            }

            if (!currentRange.isEmptyAt(-1981437532)) {
                clipped.drawRange(currentRange, xPos, yPos, renderer.highlightColor * 1154874669, renderer.borderColor * 534093545, -1);
            }

            if (!nextRange.isEmptyAt(-818420423)) {
                clipped.drawRange(nextRange, xPos, yPos, renderer.fillColor * 1940884173, renderer.borderColor * 534093545, -1);
            }

            if (renderer.hasBorder) {
                // The marker position comes from the range ending at the unsorted endIndex, so it
                // is not necessarily the right edge of the selection.
                CoordinatePair endRange = extractedRange.endPoint(-1917036672);
                int shadowGlyphLeft = xPos + (Integer) endRange.first;
                int yShadowGlyph = yPos + (Integer) endRange.second;
                int yUnderline = yShadowGlyph - underlineThickness;
                Rasterizer2D.drawLine(shadowGlyphLeft, yShadowGlyph, shadowGlyphLeft, yUnderline, renderer.fillColor * 1940884173);
                if (renderer.borderColor * 534093545 != -1) {
                    ++shadowGlyphLeft;
                    ++yShadowGlyph;
                    ++yUnderline;
                    Rasterizer2D.drawLine(shadowGlyphLeft, yShadowGlyph, shadowGlyphLeft, yUnderline, renderer.borderColor * 534093545);
                }
            }

        }
    }

    /**
     * Same as setInsets. The argument order is fill, border, highlight, alpha.
     */
    public static void setMargins(CellRenderer cell, int fillColor, int borderColor, int highlightColor, int alpha) {
        if(cell==null)
            cell.setPadding(fillColor, fillColor, fillColor, fillColor, fillColor);
        else{
            cell.fillColor = fillColor * -1362136571;
            cell.borderColor = borderColor * -1273030311;
            cell.highlightColor = highlightColor * -1030071643;
            cell.alpha = alpha * -1409513153;
        }
    }

    //Init bounds.
    public void setBounds(int x, int y, int width, int height, int leftPadding, int topPadding, int endIndex, int startIndex, boolean hasBorder) {
        // The parameter order puts endIndex before startIndex, so callers must pass the end index
        // first. Either order of the two values is accepted, because painting sorts them.
        this.x = x * 1952972527;
        this.y = y * 1451434179;
        this.width = width * 1530080771;
        this.height = height * -2114606617;
        this.leftPadding = leftPadding * 1805453055;
        this.topPadding = topPadding * -1894725789;
        this.endIndex = endIndex * 1905836177;
        this.startIndex = startIndex * 1392395843;
        this.hasBorder = hasBorder;
    }

    //Render content highlighting and border.
    public void paintContent(TextLayout layout, ClippedRenderer clipped) {
        if (clipped == null) {
            return;
        }
        int baseline = clipped.lineHeight;
        // The marker length is capped at the cell height, as in drawStyled.
        int shadowThickness = Math.min(height * -690267689, (int) (baseline * 0.9F));
        int xOffset = TextLayout.alignOffset(layout, width * 936209579, 1741316571);
        int yOffset = layout.verticalOffset(height * -690267689, (byte) 0);
        int xPos = xOffset + (x * -1080496113 - leftPadding * -1489897217);
        int yPos = yOffset + (y * 723292139 - topPadding * 1948185163) + baseline;
        // Every draw below is clipped to the cell rectangle.
        Rasterizer2D.setClipRect(x * -1080496113, y * 723292139, x * -1080496113 + width * 936209579, y * 723292139 + height * -690267689);
        int leftBoundX = startIndex * -1554532757;
        int rightBoundX = endIndex * -337444751;
        if (leftBoundX > rightBoundX) {
            int tempLeftBoundX = rightBoundX;
            rightBoundX = leftBoundX;
            leftBoundX = tempLeftBoundX;
        }
        TextCursor previousRange = layout.makeRange(0, leftBoundX, -1414082253);
        TextCursor currentRange = layout.makeRange(leftBoundX, rightBoundX, -12497403);
        TextCursor nextRange = layout.makeRange(rightBoundX, layout.getGlyphCount(1740776282), -783033121);
        // The marker range ends at the stored endIndex, not at the sorted upper bound.
        TextCursor leadingRange = layout.makeRange(0, endIndex * -337444751, 504038001);
        if (!currentRange.isEmptyAt(672508028)) {
            int verticalExtent = clipped.top + clipped.bottom;

            for (int letterIndex = 0; letterIndex < currentRange.length(1722797765); ++letterIndex) {
                Cell targetRange = currentRange.cellAtOffset(letterIndex, -681853876);
                int glyphWidth = xPos + targetRange.offsetX * -1333754181;
                int glyphLeft = yPos + targetRange.offsetY * -861789389 - baseline;
                int diffWidth = FontMetrics2.charWidth(clipped, targetRange.glyph);
                // The selection background is filled opaquely in the alpha value, one rectangle
                // per glyph.
                Rasterizer2D.fillRectOpaque(glyphWidth, glyphLeft, diffWidth, verticalExtent, alpha * 1945757375);
            }
        }

        if (!previousRange.isEmptyAt(-285098287)) {
            clipped.drawRange(previousRange, xPos, yPos, fillColor * 1940884173, borderColor * 534093545, -1);
        }

        if (!currentRange.isEmptyAt(420601478)) {
            clipped.drawRange(currentRange, xPos, yPos, highlightColor * 1154874669, borderColor * 534093545, -1);
        }

        if (!nextRange.isEmptyAt(-2016431417)) {
            clipped.drawRange(nextRange, xPos, yPos, fillColor * 1940884173, borderColor * 534093545, -1);
        }

        if (hasBorder) {
            CoordinatePair endRange = leadingRange.endPoint(-1917036672);
            int shadowGlyphLeft = xPos + (Integer) endRange.first;
            int yShadowGlyph = yPos + (Integer) endRange.second;
            // The marker spans from the range's end point up by shadowThickness. It is drawn only
            // when hasBorder is set.
            int yUnderline = yShadowGlyph - shadowThickness;
            Rasterizer2D.drawLine(shadowGlyphLeft, yShadowGlyph, shadowGlyphLeft, yUnderline, fillColor * 1940884173);
            // The offset second line is skipped when borderColor reads back as -1.
            if (borderColor * 534093545 != -1) {
                ++shadowGlyphLeft;
                ++yShadowGlyph;
                ++yUnderline;
                Rasterizer2D.drawLine(shadowGlyphLeft, yShadowGlyph, shadowGlyphLeft, yUnderline, borderColor * 534093545);
            }
        }
    }

    //Render the decorative overlay.
    public void paintOverlay(TextLayout layout, ClippedRenderer clipped) {
        if(clipped == null){
            return;
        }
        // Repeats paintContent step by step: the same origin, clip, ranges, rectangles, text
        // colours and marker.
        int baseline = clipped.lineHeight;
        int shadowThickness = Math.min(height * -690267689, (int) (baseline * 0.9F));
        int xOffset = TextLayout.alignOffset(layout, width * 936209579, 301545330);
        int yOffset = layout.verticalOffset(height * -690267689, (byte) 0);
        int xPos = xOffset + (x * -1080496113 - leftPadding * -1489897217);
        int yPos = yOffset + (y * 723292139 - topPadding * 1948185163) + baseline;
        Rasterizer2D.setClipRect(x * -1080496113, y * 723292139, x * -1080496113 + width * 936209579, y * 723292139 + height * -690267689);
        int leftBoundX = startIndex * -1554532757;
        int rightBoundX = endIndex * -337444751;
        if (leftBoundX > rightBoundX) {
            int tempLeftBoundX = rightBoundX;
            rightBoundX = leftBoundX;
            leftBoundX = tempLeftBoundX;
        }
        TextCursor previousRange = layout.makeRange(0, leftBoundX, 1985134588);
        TextCursor currentRange = layout.makeRange(leftBoundX, rightBoundX, -1280678599);
        TextCursor nextRange = layout.makeRange(rightBoundX, layout.getGlyphCount(1550001928), 1983529907);
        // With start 7 and end 3, the text ranges are 0..3, 3..7 and 7..count, while this marker
        // range is 0..3.
        TextCursor leadingRange = layout.makeRange(0, endIndex * -337444751, 519043747);
        if (!currentRange.isEmptyAt(-1456955546)) {
            int verticalExtent = clipped.top + clipped.bottom;

            for (int letterIndex = 0; letterIndex < currentRange.length(908764920); ++letterIndex) {
                Cell targetRange = currentRange.cellAtOffset(letterIndex, -1602223684);
                int glyphWidth = xPos + targetRange.offsetX * -1333754181;
                int glyphLeft = yPos + targetRange.offsetY * -861789389 - baseline;
                int diffWidth = FontMetrics2.charWidth(clipped, targetRange.glyph);
                Rasterizer2D.fillRectOpaque(glyphWidth, glyphLeft, diffWidth, verticalExtent, alpha * 1945757375);
            }
        }

        if (!previousRange.isEmptyAt(-1843156181)) {
            clipped.drawRange(previousRange, xPos, yPos, fillColor * 1940884173, borderColor * 534093545, -1);
        }

        if (!currentRange.isEmptyAt(-760933426)) {
            clipped.drawRange(currentRange, xPos, yPos, highlightColor * 1154874669, borderColor * 534093545, -1);
        }

        if (!nextRange.isEmptyAt(-1667743484)) {
            clipped.drawRange(nextRange, xPos, yPos, fillColor * 1940884173, borderColor * 534093545, -1);
        }

        if (hasBorder) {
            CoordinatePair endRange = leadingRange.endPoint(-1917036672);
            int shadowGlyphLeft = xPos + (Integer) endRange.first;
            int yShadowGlyph = yPos + (Integer) endRange.second;
            int yUnderline = yShadowGlyph - shadowThickness;
            // The fill-coloured marker line is always drawn first when hasBorder is set. The
            // border line can only add to it.
            Rasterizer2D.drawLine(shadowGlyphLeft, yShadowGlyph, shadowGlyphLeft, yUnderline, fillColor * 1940884173);
            if (borderColor * 534093545 != -1) {
                ++shadowGlyphLeft;
                ++yShadowGlyph;
                ++yUnderline;
                Rasterizer2D.drawLine(shadowGlyphLeft, yShadowGlyph, shadowGlyphLeft, yUnderline, borderColor * 534093545);
            }
        }

    }

    public void setLayoutBounds(int x, int y, int width, int height, int leftPadding, int topPadding, int endIndex, int startIndex, boolean hasBorder) {
        // Stores the same fields as setBounds and configure, with the same multipliers and the
        // same end-before-start argument order.
        this.x = x * 1952972527;
        this.y = y * 1451434179;
        this.width = width * 1530080771;
        this.height = height * -2114606617;
        this.leftPadding = leftPadding * 1805453055;
        this.topPadding = topPadding * -1894725789;
        this.endIndex = endIndex * 1905836177;
        this.startIndex = startIndex * 1392395843;
        this.hasBorder = hasBorder;
    }

    //Init the colour scheme.
    public void setPadding(int fillColor, int borderColor, int highlightColor, int alpha, int i) {
        try {
            // These four values feed painting: fillColor for unselected text, highlightColor for
            // the selection, borderColor as the second text colour and for the offset marker line,
            // and alpha for the selection rectangles.
            this.fillColor = fillColor * -1362136571;
            this.borderColor = borderColor * -1273030311;
            this.highlightColor = highlightColor * -1030071643;
            this.alpha = alpha * -1409513153;
        } catch (RuntimeException e) {
            // A failure while storing is wrapped with this method's tag.
            throw ExceptionWrapper.wrap(e, "xz.aj(" + ')');
        }
    }

    public void setClipBounds(int x, int y, int width, int height, int leftPadding, int topPadding, int endIndex, int startIndex, boolean hasBorder) {
        // Another copy of the bounds setter. x is stored times 1952972527 and read times
        // -1080496113, so changing either constant requires the matching change in every reader.
        this.x = x * 1952972527;
        this.y = y * 1451434179;
        this.width = width * 1530080771;
        this.height = height * -2114606617;
        this.leftPadding = leftPadding * 1805453055;
        this.topPadding = topPadding * -1894725789;
        this.endIndex = endIndex * 1905836177;
        this.startIndex = startIndex * 1392395843;
        this.hasBorder = hasBorder;
    }

    //Render the content and highlights.
    public void paintWithRenderer(TextLayout layout, ClippedRenderer clipped, byte guard) {
        if(clipped == null){
            // A null clipped returns with nothing drawn, whatever the guard.
            if(guard==121) {
                return;
            }
            return;
        }
        try {
            // Requires clipped to be a FontMetrics2. Any other ClippedRenderer makes this cast
            // throw, and the catch wraps the exception.
            int baseline = ((FontMetrics2) clipped).lineHeight;
            int shadowThickness = Math.min(height * -690267689, (int) (baseline * 0.9F));
            int xOffset = TextLayout.alignOffset(layout, width * 936209579, -199854140);
            int yOffset = layout.verticalOffset(height * -690267689, (byte) 0);
            int xPos = xOffset + (x * -1080496113 - leftPadding * -1489897217);
            int yPos = yOffset + (y * 723292139 - topPadding * 1948185163) + baseline;
            Rasterizer2D.setClipRect(x * -1080496113, y * 723292139, x * -1080496113 + width * 936209579, y * 723292139 + height * -690267689);
            int leftBoundX = startIndex * -1554532757;
            int rightBoundX = endIndex * -337444751;
            if (leftBoundX > rightBoundX) {
                if(guard==121) {
                    throw new IllegalStateException();
                }
                int tempLeftBoundX = rightBoundX;
                rightBoundX = leftBoundX;
                leftBoundX = tempLeftBoundX;
            }
            TextCursor previousRange = layout.makeRange(0, leftBoundX, -589457764);
            TextCursor currentRange = layout.makeRange(leftBoundX, rightBoundX, -1846907211);
            // The upper bound of the after-selection range comes from textLength, not from
            // getGlyphCount as in the other paint methods.
            TextCursor nextRange = layout.makeRange(rightBoundX, layout.textLength( 2020322175), 1731749192);
            TextCursor leadingRange = layout.makeRange(0, endIndex * -337444751, -1545627620);
            if (!currentRange.isEmptyAt(587668122)) {
                // A guard of 121 returns here once the clip is already set, before any rectangle
                // or text is drawn.
                if(guard==121){
                    return;
                }
                int verticalExtent = ((FontMetrics2) clipped).bottom + clipped.top;

                for (int letterIndex = 0; letterIndex < currentRange.length(-1902758053); ++letterIndex) {
                    if(guard==121){
                        throw new IllegalStateException();
                    }
                    Cell targetRange = currentRange.cellAtOffset(letterIndex,  -2067560159);
                    int glyphWidth = xPos + targetRange.offsetX * -1333754181;
                    int glyphLeft = yPos + targetRange.offsetY * -861789389 - baseline;
                    int diffWidth = FontMetrics2.charWidth(clipped, targetRange.glyph);
                    // Selected glyphs get outlined rectangles rather than the filled ones the
                    // other paint methods draw.
                    Rasterizer2D.drawRectOutline(glyphWidth, glyphLeft, diffWidth, verticalExtent, alpha * 1945757375);
                }
            }

            if (!previousRange.isEmptyAt(-2034339495)) {
                if(guard==121) {
                    throw new IllegalStateException();
                }
                // Only the before-selection range goes through drawRange. The selection and the
                // after-selection range go through FontMetrics2.renderRange.
                clipped.drawRange(previousRange, xPos, yPos, fillColor * 1940884173, borderColor * 534093545, -1);
            }

            if (!currentRange.isEmptyAt(552874339)) {
                if(guard==121) {
                    throw new IllegalStateException();
                }
                ((FontMetrics2) clipped).renderRange(currentRange, xPos, yPos, highlightColor * 1154874669, borderColor * 534093545, -1);
            }

            if (!nextRange.isEmptyAt(466398025)) {
                ((FontMetrics2) clipped).renderRange(nextRange, xPos, yPos, fillColor * 1940884173, borderColor * 534093545, -1);
            }

            if (hasBorder) {
                CoordinatePair endRange = leadingRange.endPoint(-1917036672);
                int shadowGlyphLeft = xPos + (Integer) endRange.first;
                int yShadowGlyph = yPos + (Integer) endRange.second;
                int yUnderline = yShadowGlyph - shadowThickness;
                // The fill-coloured marker uses drawLine3. The optional border-coloured line below
                // uses drawLine, as elsewhere.
                Rasterizer2D.drawLine3(shadowGlyphLeft, yShadowGlyph, shadowGlyphLeft, yUnderline, fillColor * 1940884173);
                if (borderColor * 534093545 != -1) {
                    if(guard==121) {
                        return;
                    }
                    ++shadowGlyphLeft;
                    ++yShadowGlyph;
                    ++yUnderline;
                    Rasterizer2D.drawLine(shadowGlyphLeft, yShadowGlyph, shadowGlyphLeft, yUnderline, borderColor * 534093545);
                }
            }

        } catch (RuntimeException e) {
            // It shares the wrap tag with drawStyled, so a wrapped failure does not tell the two
            // apart.
            throw ExceptionWrapper.wrap(e, "xz.an(" + ')');
        }
    }

    /**
     * Stores the same fields as setBounds. Any runtime failure is wrapped with this method's tag,
     * and the guard argument is not read.
     */
    public void configure(int x, int y, int width, int height, int leftPadding, int topPadding, int endIndex, int startIndex, boolean hasBorder, byte guard) {
        try {
            this.x = x * 1952972527;
            this.y = y * 1451434179;
            this.width = width * 1530080771;
            this.height = height * -2114606617;
            this.leftPadding = leftPadding * 1805453055;
            this.topPadding = topPadding * -1894725789;
            this.endIndex = endIndex * 1905836177;
            this.startIndex = startIndex * 1392395843;
            this.hasBorder = hasBorder;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "xz.ap(" + ')');
        }
    }

    // Integer fields hold their values scrambled by multiplier constants; reads multiply by the matching inverse.
    static final int DEFAULT=0;
    /**
     * Cell left edge, read back times -1080496113. The cell width, height, y and padding are
     * stored the same way with their own constant pairs.
     */
    int x;
    int y;
    int width;
    int height;
    int leftPadding;
    int topPadding;
    /**
     * Glyph indices of the selection. They may be in either order, because painting sorts a copy
     * of them. endIndex alone also places the marker.
     */
    int startIndex=0;
    int endIndex=0;
    /**
     * Colour for text outside the selection and for the main marker line.
     */
    int fillColor;
    /**
     * A second colour passed with every text range. When it reads back as anything other than -1,
     * it also draws the offset marker line.
     */
    int borderColor;
    int highlightColor;
    /**
     * Colour value used for the selection rectangles behind the glyphs.
     */
    int alpha;
    /**
     * When set, the paint methods draw the vertical marker at the end index. When clear, no marker
     * is drawn.
     */
    boolean hasBorder;

}
