/*
 * Supplies the font and its ascent for the click feedback label by reaching into the client's own
 * classes through reflection on the client's class loader. current() builds one client component
 * object once, sets its font id to 496 and returns that component's font on every call.
 * maxAscent() reads an int field named ascent from the font object, resolving and type-checking
 * the field only once. Any reflective failure or unexpected type becomes an IllegalStateException.
 */
package com.lanvitix.mobile.feedback;

import java.lang.reflect.Field;

import net.runelite.api.Client;
import net.runelite.api.FontTypeFace;
import net.runelite.api.widgets.Widget;

public final class NativeFeedbackFont implements OriginalMobileFeedback.FontSource
{
    private final Client client;
    /**
     * Created on the first current() call and then reused, so the reflective construction and the
     * font id assignment run only once.
     */
    private Widget probe;
    /**
     * Resolved from the first font passed in; later calls skip the class and type checks and read
     * this cached field directly.
     */
    private Field ascent;

    public NativeFeedbackFont(Client client)
    {
        if (client == null) throw new NullPointerException("client");
        this.client = client;
    }

    @Override
    public FontTypeFace current()
    {
        try {
            if (probe == null) {
                Object component = Class.forName("unnamed.ComponentDef", false, client.getClass().getClassLoader())
                    .getConstructor()
                    .newInstance();
                if (!(component instanceof Widget)) throw new IllegalStateException("Actual native font resource ABI differs");
                probe = (Widget) component;
                probe.setFontId(496);
            }
            return probe.getFont();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Actual native font496 resource unavailable", e);
        }
    }

    @Override
    public int maxAscent(FontTypeFace font)
    {
        if (font == null) throw new NullPointerException("font");
        try {
            if (ascent == null) {
                Class<?> type = Class.forName("unnamed.StringHasher", false, client.getClass().getClassLoader());
                if (!type.isInstance(font)) throw new IllegalStateException("Feedback font is not the authenticated native font");
                ascent = type.getField("ascent");
                if (ascent.getType() != int.class) throw new IllegalStateException("Native maxAscent ABI differs");
            }
            int value = ascent.getInt(font);
            // Only values from 1 to 4096 are accepted, because the label height is derived from
            // this number as ascent * 2 + 2.
            if (value <= 0 || value > 4096) throw new IllegalStateException("Invalid native font ascent");
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Native font metrics unavailable", e);
        }
    }
}
