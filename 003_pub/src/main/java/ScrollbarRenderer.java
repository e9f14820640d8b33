/**
 * Draws a 16-pixel-wide vertical scrollbar: end sprites, a track and a bevelled thumb sized by the
 * visible fraction. The static block builds a 64-entry NodeCache. Other static helpers clear
 * StartupLoader.recentCache, return three EntryType constants in a fixed order, and build an
 * argument array for a script call by popping a signature string and then its values from the
 * ScriptState stacks. The constructor always throws, so the class is used only statically.
 */
public class ScrollbarRenderer extends LinkNode2 {

    static final int FLAG_ONE = 1;
    public static NodeCache cache;

    ScrollbarRenderer() throws Throwable {
        throw new Error();
    }

    public static void clearCache(byte check) {
        try {
            StartupLoader.recentCache.clear();
        } catch (RuntimeException exception) {
            throw ErrorReporter.wrap(exception, "gy.ap(" + ')');
        }
    }

    static EntryType[] getTypes(int check) {
        try {
            return new EntryType[]{EntryType.PRIMARY, EntryType.SECONDARY, EntryType.TERTIARY};
        } catch (RuntimeException exception) {
            throw ErrorReporter.wrap(exception, "gy.ap(" + ')');
        }
    }

    static Object[] buildArgs(int check) {
        try {
            // The signature is popped first, so it sits above its arguments on the object stack.
            String signature = (String)ScriptState.objectStack[(AnimLoadThreadFactory.counter -= 255965491) * -486479365];
            Object[] args = new Object[signature.length()];

            // Walking the signature backwards puts the last-pushed value into the last slot: for
            // signature "is", args[1] gets an object pop and args[0] an int pop. Each 'i' pops
            // from the int stack and any other character pops from the object stack. check must
            // exceed 85668010 for a non-empty signature.
            for(int index = signature.length() - 1; index >= 0; --index) {
                if (check <= 85668010) {
                    throw new IllegalStateException();
                }

                if (signature.charAt(index) == 'i') {
                    args[index] = ScriptState.intStack[(ScriptState.intStackSize -= -1071324675) * -1023999147];
                } else {
                    args[index] = ScriptState.objectStack[(AnimLoadThreadFactory.counter -= 255965491) * -486479365];
                }
            }

            return args;
        } catch (RuntimeException exception) {
            throw ErrorReporter.wrap(exception, "gy.ay(" + ')');
        }
    }

    static final void drawScrollbar(int x, int y, int scrollPosition, int height, int scrollHeight, int check) {
        try {
            PaletteSprite.drawClipped(ClanMember.decorationDefs[0], x, y);
            PaletteSprite.drawClipped(ClanMember.decorationDefs[1], x, y + height - 16);
            int trackY = y + 16;
            int trackHeight = height - 32;
            Rasterizer2D.fillRectOpaque(x, trackY, 16, trackHeight, client.scrollbarTrackColor * -1350308511);
            // thumb size follows the visible fraction, but never below 8 pixels
            int thumbHeight = trackHeight * height / scrollHeight;
            if (thumbHeight < 8) {
                thumbHeight = 8;
            }

            // With height 100, scrollHeight 400 and scrollPosition 150: the track is 68, the thumb
            // 17, and the offset (68 - 17) * 150 / 300 = 25. A scrollHeight equal to height
            // divides by zero, and the ArithmeticException leaves through ErrorReporter.wrap.
            int thumbOffset = (trackHeight - thumbHeight) * scrollPosition / (scrollHeight - height);
            int thumbY = trackY + thumbOffset;
            Rasterizer2D.fillRectOpaque(x, thumbY, 16, thumbHeight, client.scrollbarThumbColor * 761823401);
            // Highlight goes on the two left columns and the top two rows of the thumb; y + 17 +
            // thumbOffset is thumbY + 1.
            Rasterizer2D.drawVLine(x, thumbY, thumbHeight, client.scrollbarHighlightColor * -808006989);
            Rasterizer2D.drawVLine(x + 1, thumbY, thumbHeight, client.scrollbarHighlightColor * -808006989);
            Rasterizer2D.drawHLine(x, thumbY, 16, client.scrollbarHighlightColor * -808006989);
            Rasterizer2D.drawHLine(x, y + 17 + thumbOffset, 16, client.scrollbarHighlightColor * -808006989);
            // Shadow goes on the two right columns and the bottom two rows, with the inner lines
            // starting one pixel in to shape the bevel corner.
            Rasterizer2D.drawVLine(x + 15, thumbY, thumbHeight, client.scrollbarShadowColor * 899368885);
            Rasterizer2D.drawVLine(x + 14, y + 17 + thumbOffset, thumbHeight - 1, client.scrollbarShadowColor * 899368885);
            Rasterizer2D.drawHLine(x, y + 15 + thumbOffset + thumbHeight, 16, client.scrollbarShadowColor * 899368885);
            Rasterizer2D.drawHLine(x + 1, y + 14 + thumbOffset + thumbHeight, 15, client.scrollbarShadowColor * 899368885);
        } catch (RuntimeException exception) {
            throw ErrorReporter.wrap(exception, "gy.mv(" + ')');
        }
    }

    static {
        cache = new NodeCache(64);
    }
}
