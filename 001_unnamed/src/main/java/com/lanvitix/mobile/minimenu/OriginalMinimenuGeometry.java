/*
 * Pure static arithmetic for placing a minimenu: an upward Y shift that centres a chosen option
 * row, plus header and row heights that switch on a hidden flag.
 */
package com.lanvitix.mobile.minimenu;

public final class OriginalMinimenuGeometry
{
    private OriginalMinimenuGeometry() { }

    public static int requestedY(int originalY, int optionCount, int topOption,
            int optionHeight, int paddingEverySelect, int headerHeight,
            int paddingTop, int statusHeight)
    {
        int startIndex = startIndex(topOption);
        // startIndex wraps topOption minus one into a signed byte, so a topOption of 0 yields -1
        // and the position is returned unchanged.
        if (startIndex == -1 || optionCount <= 0) return originalY;
        // With topOption 3, five options and optionHeight 15, the anchor is 2 and the shift begins
        // at 2*15 + 7.
        int anchor = Math.min(optionCount - 1, startIndex);
        return originalY - (anchor * optionHeight
                + (optionHeight >> 1) + paddingTop + paddingEverySelect
                + headerHeight + statusHeight);
    }

    public static int headerHeight(boolean hidden, int headerHeight)
    { return hidden ? headerHeight + 3 : 0; }

    public static int rowHeight(boolean hidden, int optionCount, int headerHeight,
            int textHeight, int paddingBottom)
    {
        // By operator precedence paddingBottom is added only in the hidden branch; the other
        // branch returns a flat 15.
        return !hidden ? 15 : (textHeight == 1 ? optionCount + headerHeight : optionCount * textHeight)
                + paddingBottom;
    }

    public static int startIndex(int topOption)
    { return (byte) (topOption - 1); }
}
