/*
 * Measures text with an Android Paint set up the same way Graphics draws text: monospace typeface,
 * bold only for style 1, and size at least 8 (12 when the font is null). Height is the font size
 * plus 4, and ascent is the size itself.
 */
package jvva.awt;

import android.graphics.Paint;
import android.graphics.Typeface;

public class FontMetrics {
    private final Font font;

    public FontMetrics(Font font) {
        this.font = font;
    }

    public int stringWidth(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A size below 8 is measured as 8. For example, a size-5 font gets text size 8.
        paint.setTextSize(Math.max(8, font == null ? 12 : font.size));
        // style 1 is bold
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, font != null && font.style == 1
                ? Typeface.BOLD
                : Typeface.NORMAL));
        return Math.round(paint.measureText(text));
    }

    public int getHeight() {
        return font.size + 4;
    }

    public int getAscent() {
        return font.size;
    }
}
